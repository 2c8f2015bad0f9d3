package im.fir.sdk;

/**
 * The client's settings: its key, the service's address and the names of the config keys it needs.
 */
final class Config {
    final String key;
    /** The system property fir.server; by default a service on this machine. */
    final String server = System.getProperty("fir.server", "http://localhost:8765");
    final String updateConfig = "update_config";
    final String reportConfig = "report_config";
    ReportListener listener;

    Config(String key) {
        this.key = key;
    }
}
