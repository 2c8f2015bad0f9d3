/*
 * Holds one error with its capture time and the InfoSources attached through setStorage,
 * setAppInfo and addProvider, and turns them into one JSON object in toJson. The sources' facts
 * are merged after the error's own fields, so a source entry such as AppInfoProvider's key
 * replaces the one set here. finished passes the send's outcome to the callback, if one was set.
 */
package im.fir.sdk;

import android.util.Log;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** An error with the facts of its sources, sent as JSON. */
final class ErrorReport {
    private final Config config;
    private final Throwable throwable;
    /**
     * Taken when the report is built, not when it is sent, so a report replayed later from disk
     * keeps the time of the error.
     */
    private final long time = System.currentTimeMillis();
    private final ReportCollector collector;
    private ErrorCallback callback;
    private boolean logged;

    ErrorReport(Config config, Throwable throwable) {
        this.config = config;
        this.throwable = throwable;
        collector = new ReportCollector(config);
    }

    void setCallback(ErrorCallback callback) {
        this.callback = callback;
    }

    void setStorage(StorageHelper storage) {
        collector.addSource(storage);
    }

    void setAppInfo(AppInfoProvider appInfo) {
        collector.addSource(appInfo);
    }

    void addProvider(InfoSource provider) {
        collector.addSource(provider);
    }

    /** Marks the report as a logged error rather than one reported with a callback. */
    void start() {
        logged = true;
    }

    void finished(Exception error) {
        if (callback != null) callback.onComplete(error);
    }

    String toJson() {
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("exception", throwable.getClass().getName());
        report.put("message", throwable.getMessage());
        report.put("logged", logged);
        report.put("time", time);
        report.put("key", config.key);
        report.put("stackTrace", Log.getStackTraceString(throwable));
        // Sources are asked for their facts at each toJson call, so free space and similar values
        // reflect the moment of sending.
        report.putAll(collector.collect());
        return new JSONObject(report).toString();
    }
}
