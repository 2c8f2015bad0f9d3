package im.fir.sdk;

/** Sends the install info. */
final class CollectorTask extends ReportTask {
    CollectorTask(BugHdClient client, ReportBuilder builder) {
        super(client, builder);
    }
}
