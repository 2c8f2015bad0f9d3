package im.fir.sdk;

/** Sends its request on the task thread. */
class ReportTask implements Runnable {
    private final Request request;

    ReportTask(BugHdClient client, Request request) {
        this.request = request;
    }

    @Override
    public void run() {
        BugHdClient.sendRequest(request);
    }
}
