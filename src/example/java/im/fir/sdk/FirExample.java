/*
 * Drives the report client end to end against a local ReportService whose files live in a
 * temporary folder. startService points the fir.server system property at that service. publish
 * writes release JSON and APK files into the folder. run walks through install reporting, reported
 * and logged errors, a crash, an offline queue and a version check, and prints what the folder
 * holds after each step. The static folder and service fields are shared by all of these, so
 * startService must run before publish, show or run, and run expects FIR.client to be set already.
 */
package im.fir.sdk;

import android.content.Context;
import android.os.Looper;

import im.fir.service.ReportService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import tech.veldavia.yumeik.Js;

/** The report client against the service stand-in, as the app started it. */
public final class FirExample {
    public static File folder;
    public static ReportService service;

    /** Starts the service stand-in, which the app's start then reaches. */
    public static void startService() throws Exception {
        // Uses a fresh temporary directory on each run, so files left by an earlier run never
        // appear in show's listings.
        folder = Files.createTempDirectory("fir-service").toFile();
        // Passes port 0 and then reads the address back from service.url() instead of building it
        // here.
        service = ReportService.start(0, folder);
        // Config reads fir.server only when a Config is created, so this must be set before any
        // client exists. Without it Config falls back to localhost:8765.
        System.setProperty("fir.server", service.url());
        System.out.println("report service stand-in at " + service.url() + " over " + folder);
    }

    /** Publishes a release of the app, its JSON and its APK, into the service's folder. */
    public static void publish(int versionCode, String versionName) throws Exception {
        // Releases go under releases/ followed by the app's package name, as one pair of files per
        // version code. For example, publish(1, "1.0") writes 1.json and 1.apk.
        File releases = new File(folder, "releases/tech.veldavia.yumeik");
        releases.mkdirs();
        // For publish(2, "2.0") the body is
        // {"version":"2","versionShort":"2.0","changelog":"fixes"}.
        Files.write(new File(releases, versionCode + ".json").toPath(), ("{\"version\":\"" + versionCode
                + "\",\"versionShort\":\"" + versionName + "\",\"changelog\":\"fixes\"}").getBytes());
        // The APK is just the text "apk " plus the name, which Example.update later reads back
        // from the downloaded file, for example "apk 2.0".
        Files.write(new File(releases, versionCode + ".apk").toPath(), ("apk " + versionName).getBytes());
    }

    /** Keeps what a version check heard, with the thread each call came on. */
    static class Heard extends VersionCheckCallback {
        final List<String> calls = new ArrayList<>();

        private void add(String call) {
            // Tags each call with @main when it arrives on the main looper's thread, so the
            // printed list shows which callbacks were posted there.
            calls.add(call + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@other"));
        }

        @Override public void onStart() { add("start"); }
        @Override public void onSuccess(String versionJson) { add(versionJson); }
        @Override public void onFail(Exception exception) { add(exception.getClass().getSimpleName()); }
        @Override public void onFinish() { add("finish"); }
    }

    /** Waits until the client's tasks queued so far have run. */
    static void drain() throws InterruptedException {
        // Works because TaskExecutor runs one task at a time in order, so this countdown runs only
        // after every task queued before it has finished.
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.execute(done::countDown);
        done.await();
    }

    private static void show(String kind) throws Exception {
        File[] files = new File(folder, kind).listFiles();
        // listFiles returns null while the folder doesn't exist, for example before any report of
        // that kind was sent, and the loop then prints nothing.
        for (int i = 0; files != null && i < files.length; i++) {
            String body = new String(Files.readAllBytes(files[i].toPath()));
            System.out.println("  service holds " + kind + "/" + files[i].getName() + ": " + body.substring(0, 120) + "...");
        }
    }

    /** A client whose service is down. */
    static BugHdClient offline(Context context) {
        // Swaps fir.server only around the construction, because the property is read when a
        // Config is created. Port 1 on localhost is where nothing is expected to listen. The old
        // value is put back so later clients reach the working service.
        String server = System.getProperty("fir.server");
        System.setProperty("fir.server", "http://localhost:1");
        BugHdClient client = new BugHdClient(context, null, false);
        System.setProperty("fir.server", server);
        return client;
    }

    public static void run(Context context) throws Exception {
        // Waits for the tasks that the app's FIR.init queued, so the install and report files
        // exist before show lists them.
        drain();
        System.out.println("FIR.init at the app's start sent:");
        show("install");
        show("report");
        System.out.println("  and kept the config " + context.getSharedPreferences("fir_config", 0).getAll());

        // A one-element array lets the lambdas store the callback's result. "" + error turns a
        // null error, meaning the report was sent, into the text null.
        String[] said = new String[1];
        FIR.client.reportError(new IllegalStateException("reported by the app"), error -> said[0] = "" + error);
        FIR.client.logError(new IllegalArgumentException("logged by the app"));
        drain();
        System.out.println("reportError's callback heard: " + said[0] + " (sent); logError sent too");

        // Installed before the next client is built, so a handler that client installs can chain
        // to this one.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> System.out.println("previous handler got " + e));
        new BugHdClient(context, null);
        // Calls the current default handler directly instead of throwing, so the crash path runs
        // without ending this thread. CrashHandler waits up to five seconds for the report before
        // passing the crash on.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("crash in the app"));
        show("error");

        offline(context).reportError(new IllegalStateException("reported while offline"), error -> said[0] = "" + error);
        drain();
        // fir_queue under the files dir is the folder where DiskQueue keeps unsent reports.
        File queue = new File(context.getFilesDir(), "fir_queue");
        System.out.println("service down: callback heard " + said[0] + "; queued on disk: " + queue.list().length);
        // A new client against the working service. The drain after it waits for anything this
        // client queued on the task thread, such as sending the saved reports.
        new BugHdClient(context, null, false);
        drain();
        System.out.println("next start flushed the queue, left on disk: " + queue.list().length
                + "; the service now holds " + new File(folder, "error").list().length + " error reports");

        publish(1, "1.0");
        Heard heard = new Heard();
        FIR.checkForUpdateInAppStore(heard);
        // Three calls are expected: start, then the answer, then finish, in VersionCheckCallback's
        // order.
        Js.waitFor(() -> heard.calls.size() == 3);
        System.out.println("FIR.checkForUpdateInAppStore with 1.0 published: " + heard.calls);
    }
}
