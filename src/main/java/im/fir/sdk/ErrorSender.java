/*
 * Posts an ErrorReport's JSON to the error path and tells that report's callback the outcome
 * either way: null on success, or the exception on failure, which is then rethrown so the caller
 * still sees it. setReport must be called before send.
 */
package im.fir.sdk;

/** Sends an error report and tells its callback how that ended. */
final class ErrorSender extends Request {
    private ErrorReport report;

    ErrorSender(Config config) {
        super(config, "error");
    }

    void setReport(ErrorReport report) {
        this.report = report;
    }

    @Override
    String body() {
        return report.toJson();
    }

    @Override
    String send() throws NetworkException, BadResponseException {
        try {
            String response = super.send();
            report.finished(null);
            return response;
        } catch (NetworkException | BadResponseException e) {
            report.finished(e);
            throw e;
        }
    }
}
