package im.fir.sdk;

/** Hears each answer of the service to a version check. */
public interface ReportListener {
    void onResult(String result);
}
