package im.fir.sdk;

/** The service answered, but not with what was asked for. */
final class BadResponseException extends Exception {
    BadResponseException(String message) {
        super(message);
    }
}
