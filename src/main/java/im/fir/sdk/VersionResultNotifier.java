package im.fir.sdk;

/** Hands the service's answer to the callback and the client's listener, on the main thread. */
final class VersionResultNotifier implements Runnable {
    private final BugHdClient client;
    private final VersionCheckCallback callback;
    private final String result;

    VersionResultNotifier(BugHdClient client, VersionCheckCallback callback, String result) {
        this.client = client;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.onSuccess(result);
        ReportListener listener = client.getListener();
        if (listener != null) listener.onResult(result);
        callback.onFinish();
    }
}
