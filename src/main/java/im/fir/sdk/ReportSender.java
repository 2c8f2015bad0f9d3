/*
 * Posts the JSON of its collector's merged facts, to the report path by default or to the path a
 * subclass names, as ReportBuilder does with install. setCollector must be called before sending.
 */
package im.fir.sdk;

import org.json.JSONObject;

/** Sends what its collector gathers, as a report. */
class ReportSender extends Request {
    private ReportCollector collector;

    ReportSender(Config config) {
        this(config, "report");
    }

    ReportSender(Config config, String path) {
        super(config, path);
    }

    void setCollector(ReportCollector collector) {
        this.collector = collector;
    }

    @Override
    String body() {
        return new JSONObject(collector.collect()).toString();
    }
}
