package im.fir.sdk;

/** The service could not be reached. */
final class NetworkException extends Exception {
    NetworkException(Throwable cause) {
        super(cause);
    }
}
