package im.fir.sdk;

/** Sends an error report, or saves it to disk when the service can't be reached. */
final class ErrorReportTask implements Runnable {
    private final BugHdClient client;
    private final ErrorSender sender;
    private final ErrorReport report;

    ErrorReportTask(BugHdClient client, ErrorSender sender, ErrorReport report) {
        this.client = client;
        this.sender = sender;
        this.report = report;
    }

    @Override
    public void run() {
        BugHdClient.sendErrorReport(client, sender, report);
    }
}
