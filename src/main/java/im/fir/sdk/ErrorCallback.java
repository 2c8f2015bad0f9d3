package im.fir.sdk;

/** Hears how sending an error report ended. */
public interface ErrorCallback {
    /**
     * @param error null when the report reached the service, else why it didn't.
     */
    void onComplete(Exception error);
}
