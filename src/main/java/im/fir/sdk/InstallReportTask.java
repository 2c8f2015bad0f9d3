package im.fir.sdk;

/** Fetches the service's config. */
final class InstallReportTask extends ReportTask {
    InstallReportTask(BugHdClient client, UpdateChecker checker) {
        super(client, checker);
    }
}
