package im.fir.sdk;

import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An error with the facts of its sources, sent as JSON. */
final class ErrorReport {
    private final Config config;
    private final Throwable throwable;
    private final long time = System.currentTimeMillis();
    private final List<InfoSource> sources = new ArrayList<>();
    private ErrorCallback callback;
    private boolean logged;

    ErrorReport(Config config, Throwable throwable) {
        this.config = config;
        this.throwable = throwable;
    }

    void setCallback(ErrorCallback callback) {
        this.callback = callback;
    }

    void setStorage(StorageHelper storage) {
        sources.add(storage);
    }

    void setAppInfo(AppInfoProvider appInfo) {
        sources.add(appInfo);
    }

    void addProvider(InfoSource provider) {
        sources.add(provider);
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
        for (InfoSource source : sources) report.putAll(source.getInfo());
        return new JSONObject(report).toString();
    }
}
