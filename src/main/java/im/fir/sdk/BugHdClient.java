/*
 * Sets up a client that reports crashes and errors to BugHD and checks app versions. The
 * constructor resolves the general key, taking the argument first and the manifest meta-data
 * second. It then builds the shared Config, app info, storage helper and disk queue, optionally
 * installs the crash handler, and flushes the queue. Install-info, report and, when needed,
 * update-check work is handed to TaskExecutor. reportError and logError wrap a Throwable in an
 * ErrorReport and pass it through sendReport to a background ErrorReportTask. The static helpers
 * take the client as an argument, read its package-visible fields, and log failures instead of
 * throwing.
 */
package im.fir.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public final class BugHdClient {
    /**
     * Holds the application context from the passed one, so a passed activity is not kept alive by
     * the client.
     */
    private final Context context;

    /**
     * Package-visible so the static helpers and tasks can read it; it also carries the listener
     * set through setListener.
     */
    final Config config;
    /**
     * Flushed once during construction and fed by sendErrorReport with reports whose send failed
     * on the network.
     */
    final DiskQueue diskQueue;
    final AppInfoProvider appInfo;
    private final StorageHelper storage;

    /**
     * Creates a new BugHD Client instance with default settings.
     *
     * @param context the Android application or activity.
     */
    BugHdClient(Context context) {
        this(context, null);
    }

    /**
     * Creates a new BugHD Client instance.
     *
     * @param context       the Android application or activity (required).
     * @param generalKey    your app's BugHD general key; read from the manifest meta-data when empty.
     */
    BugHdClient(Context context, String generalKey) {
        // The shorter constructors install the crash handler by default.
        this(context, generalKey, true);
    }

    /**
     * Creates a new BugHD Client instance.
     *
     * @param context         the Android application or activity (required).
     * @param generalKey      your app's BugHD general key; read from the manifest meta-data when empty.
     * @param exceptionHandler to catch unexpected exceptions.
     */
    BugHdClient(Context context, String generalKey,
             boolean exceptionHandler) {
        // Checked before getApplicationContext, which would otherwise fail with a less clear
        // error.
        if (context == null) throw new NullPointerException("You must set a non-null context");

        this.context = context.getApplicationContext();

        String key = generalKey;

        // Fall back to the key declared in the manifest meta-data
        if (TextUtils.isEmpty(key)) {
            try {
                // Any failure here, including absent meta-data, is caught and leaves key as it
                // was.
                ApplicationInfo ai = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
                key = ai.metaData.getString("BUG_HD_SDK_GENERAL_KEY");
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The check is for null only.
        if (key == null) throw new NullPointerException("You must provide a BugHD General key");

        // Config is built before every helper below because each of them takes it.
        config = new Config(key);

        appInfo = new AppInfoProvider(this.context, config);
        storage = new StorageHelper(this.context);

        diskQueue = new DiskQueue(config, this.context);

        if (exceptionHandler) {
            // Installed only when asked, before the queue flush and the background tasks start.
            CrashHandler.install(this);
        }

        diskQueue.flush();

        MetaCollector metaCollector = new MetaCollector(
                this.context, config);
        metaCollector.addSource(storage);
        metaCollector.addSource(appInfo);

        // Install info is gathered from the same storage and appInfo sources as the reports, and
        // sent off the calling thread.
        ReportBuilder installInfoBuilder = new ReportBuilder(config);
        installInfoBuilder.setCollector(metaCollector);
        TaskExecutor.execute(new CollectorTask(this, installInfoBuilder));

        ReportCollector reportCollector = new ReportCollector(config);
        reportCollector.addSource(storage);
        reportCollector.addSource(appInfo);

        ReportSender reportSender = new ReportSender(config);
        reportSender.setCollector(reportCollector);
        TaskExecutor.execute(new ReportTask(this, reportSender));

        ConfigChecker configChecker = new ConfigChecker(this.context);
        configChecker.addRequiredKey(config.updateConfig);
        configChecker.addRequiredKey(config.reportConfig);

        // The update check task is queued only when the checker reports that a required config key
        // needs an update.
        if (configChecker.needsUpdate()) {
            UpdateChecker updateChecker = new UpdateChecker(this.context,
                    config);
            updateChecker.setChecker(configChecker);

            InstallReportTask task = new InstallReportTask(this, updateChecker);

            TaskExecutor.execute(task);
        }

    }

    /**
     * Unlike logError, the report is not started here; the given callback is attached instead.
     */
    public final void reportError(Throwable throwable, ErrorCallback callback) {
        ErrorReport report = new ErrorReport(config, throwable);
        report.setCallback(callback);
        sendReport(report);
    }

    /**
     * Every report gets the client's storage, appInfo and a fresh ExtraInfoProvider. Sending runs
     * on TaskExecutor, so callers return at once.
     */
    private void sendReport(ErrorReport report) {
        report.setStorage(storage);
        report.setAppInfo(appInfo);
        report.addProvider(new ExtraInfoProvider(context));

        ErrorSender errorSender = new ErrorSender(config);
        errorSender.setReport(report);

        ErrorReportTask task = new ErrorReportTask(this, errorSender, report);
        TaskExecutor.execute(task);
    }

    public final void checkVersion(String versionShort, int versionCode, VersionCheckCallback callback) {
        // onStart runs on the caller's thread before the task is queued, so callback must not be
        // null here.
        callback.onStart();
        TaskExecutor.execute(new VersionCheckTask(this, versionShort, versionCode, callback));
    }

    public final void logError(Throwable e) {
        ErrorReport info = new ErrorReport(config, e);
        info.start();
        sendReport(info);
    }

    /**
     * Returns the response, or null on any failure after logging it; nothing is queued on disk by
     * this method.
     */
    static String sendRequest(Request request) {
        try {
            return request.send();
        } catch (NetworkException e) {
            Log.w("FIR", "Could not send install info to BugHD, saving to disk to send later");
        } catch (BadResponseException e) {
            Log.w("FIR", "Bad response when sending data to BugHD");
        } catch (Exception e) {
            Logger.error("Problem sending error to BugHD", e);
        }
        return null;
    }

    public final ReportListener getListener() {
        return config.listener;
    }

    /**
     * The listener lives on the shared config, so code holding the config sees the change.
     */
    public final void setListener(ReportListener listener) {
        config.listener = listener;
    }

    /**
     * Notifies the callback of an error on the main thread.
     *
     * @param ex        the caught exception.
     * @param callback the callback.
     */
    private void notifyCallbackError(final Exception ex,
                                     final VersionCheckCallback callback) {
        // A null callback makes this a no-op; otherwise onError is posted to the main looper so it
        // runs on the UI thread.
        if (callback != null) {
            Handler mainThread = new Handler(Looper.getMainLooper());
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    callback.onError(ex);
                }
            };
            mainThread.post(runnable);
        }
    }

    /**
     * Sends an error report; on network failure the report is queued on disk.
     */
    static void sendErrorReport(BugHdClient client, Request request, ErrorReport report) {
        // Only a NetworkException queues the report for later; bad responses and other errors are
        // logged and the report is dropped.
        try {
            request.send();
        } catch (NetworkException e) {
            Log.w("FIR", "Could not send error(s) to BugHD, saving to disk to send later");
            client.diskQueue.save(report);
        } catch (BadResponseException e) {
            Log.w("FIR", "Bad response when sending data to BugHD");
        } catch (Exception e) {
            Logger.error("Problem sending error to BugHD", e);
        }
    }

    /**
     * Runs the version check and posts the result or the error to the main thread.
     */
    static void runVersionCheck(BugHdClient client, String versionShort, int versionCode,
                                VersionCheckCallback callback) {
        try {
            String result = ResponseUtils.extract(new VersionCheckRequest(client.config,
                    client.appInfo.getInfo(), versionShort, versionCode).execute());
            // A null result or a null callback ends the check with no notification.
            if (result != null && callback != null) {
                new Handler(Looper.getMainLooper()).post(new VersionResultNotifier(client, callback, result));
            }
        } catch (NetworkException e) {
            // All three failure kinds go to the same main-thread error callback; the specific
            // catches come before the general Exception one.
            client.notifyCallbackError(e, callback);
        } catch (BadResponseException e) {
            client.notifyCallbackError(e, callback);
        } catch (Exception e) {
            client.notifyCallbackError(e, callback);
        }
    }

}
