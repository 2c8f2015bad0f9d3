package im.fir.sdk;

/** Sends what its collector gathers, as the install info. */
final class ReportBuilder extends ReportSender {
    ReportBuilder(Config config) {
        super(config, "install");
    }
}
