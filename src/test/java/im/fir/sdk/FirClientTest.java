/*
 * Robolectric tests of the FIR client against a local example service, started once for the class.
 * Each test triggers client work, drains the pending sends, then reads what the service stored as
 * files in one folder per kind of post. They cover the start-up posts and saved config, how the
 * general key is chosen, error reports and the offline queue on disk, crashes passed on to the
 * previous handler, and version checks answered on the main thread.
 */
package im.fir.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import tech.veldavia.yumeik.Js;

@RunWith(RobolectricTestRunner.class)
public class FirClientTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startService() throws Exception {
        FirExample.startService();
    }

    /**
     * Concatenates every file the service wrote for one kind, such as "error". A missing folder
     * yields an empty string, so a contains check fails instead of throwing.
     */
    private static String posted(String kind) throws Exception {
        StringBuilder all = new StringBuilder();
        File[] files = new File(FirExample.folder, kind).listFiles();
        for (int i = 0; files != null && i < files.length; i++) all.append(new String(Files.readAllBytes(files[i].toPath())));
        return all.toString();
    }

    @Test
    public void startSendsInstallInfoReportAndConfigOnlyWhileAKeyIsMissing() throws Exception {
        // Drains the work queued by the application's own start-up, so the install, report and
        // config posts have landed before they are checked.
        FirExample.drain();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(posted("install").contains("\"appId\":\"tech.veldavia.yumeik\""));
        assertTrue(posted("report").contains("\"key\":\"yumeik-general-key\""));
        SharedPreferences config = context.getSharedPreferences("fir_config", Context.MODE_PRIVATE);
        assertEquals("on", config.getString("update_config", null));

        // While report_config is present, a new client leaves the saved config alone. Once
        // report_config is removed, start-up fetches the config again and rewrites update_config
        // to "on".
        config.edit().putString("update_config", "kept").commit();
        new BugHdClient(context, null, false);
        FirExample.drain();
        assertEquals("kept", config.getString("update_config", null));
        config.edit().remove("report_config").commit();
        new BugHdClient(context, null, false);
        FirExample.drain();
        assertEquals("on", config.getString("update_config", null));

        // An explicit key wins, and an empty one falls back to the manifest's general key. With
        // that metadata removed, the constructor throws NullPointerException with a fixed message.
        assertEquals("given", new BugHdClient(context, "given", false).config.key);
        assertEquals("yumeik-general-key", new BugHdClient(context, "", false).config.key);
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.remove("BUG_HD_SDK_GENERAL_KEY");
        try {
            new BugHdClient(context);
            throw new AssertionError("started without a key");
        } catch (NullPointerException e) {
            assertEquals("You must provide a BugHD General key", e.getMessage());
        }
    }

    @Test
    public void errorsReachTheServiceOrWaitOnDiskForTheNextStart() throws Exception {
        List<Exception> heard = new ArrayList<>();
        // reportError calls back once with null on success. logError takes no callback, and its
        // post is marked logged.
        FIR.client.reportError(new IllegalStateException("reported-1"), heard::add);
        FIR.client.logError(new IllegalArgumentException("logged-1"));
        FirExample.drain();
        assertEquals(1, heard.size());
        assertNull(heard.get(0));
        assertTrue(posted("error").contains("reported-1"));
        assertTrue(posted("error").contains("\"message\":\"logged-1\",\"logged\":true"));

        // An offline client reports NetworkException and writes the error as one file in fir_queue
        // instead of posting it. The next client started online sends the queued error and empties
        // the folder.
        FirExample.offline(context).reportError(new IllegalStateException("queued-1"), heard::add);
        FirExample.drain();
        assertTrue(heard.get(1) instanceof NetworkException);
        File queue = new File(context.getFilesDir(), "fir_queue");
        assertEquals(1, queue.list().length);
        assertTrue(!posted("error").contains("queued-1"));

        new BugHdClient(context, null, false);
        FirExample.drain();
        assertTrue(posted("error").contains("queued-1"));
        assertEquals(0, queue.list().length);
    }

    @Test
    public void crashIsReportedThenHandedToThePreviousHandler() throws Exception {
        List<Throwable> before = new ArrayList<>();
        // The client's crash handler posts the crash, then hands the same throwable instance to
        // the handler that was installed before it.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> before.add(throwable));
        new BugHdClient(context, "crash-key");
        IllegalStateException crash = new IllegalStateException("crashed-1");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertTrue(posted("error").contains("crashed-1"));
        assertEquals(1, before.size());
        assertSame(crash, before.get(0));
    }

    @Test
    public void checkVersionAnswersOnTheMainThreadAndFailuresReachOnFail() throws Exception {
        FirExample.Heard none = new FirExample.Heard();
        // No release is published yet, so the check ends in BadResponseException. Each recorded
        // call must carry @main.
        FIR.client.checkVersion("1.0", 1, none);
        Js.waitFor(() -> none.calls.size() == 3);
        assertEquals("[start@main, BadResponseException@main, finish@main]", none.calls.toString());

        FirExample.publish(2, "2.0");
        List<String> listened = new ArrayList<>();
        FIR.client.setListener(listened::add);
        assertNotNull(FIR.client.getListener());
        FirExample.Heard found = new FirExample.Heard();
        FIR.checkForUpdateInAppStore(found);
        Js.waitFor(() -> found.calls.size() == 3);
        // onSuccess and the client's listener both receive the service's JSON text exactly as
        // sent.
        String answer = "{\"installUrl\":\"" + FirExample.service.url() + "/files/tech.veldavia.yumeik/2.apk\","
                + "\"version\":\"2\",\"versionShort\":\"2.0\",\"changelog\":\"fixes\"}";
        assertEquals("[start@main, " + answer + "@main, finish@main]", found.calls.toString());
        assertEquals(List.of(answer), listened);

        FirExample.Heard down = new FirExample.Heard();
        FirExample.offline(context).checkVersion("1.0", 1, down);
        Js.waitFor(() -> down.calls.size() == 3);
        assertEquals("[start@main, NetworkException@main, finish@main]", down.calls.toString());
    }
}
