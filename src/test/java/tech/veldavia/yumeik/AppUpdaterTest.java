/*
 * Robolectric tests of the app-updater module against the local example release service. Each test
 * publishes a release, runs checkUpdate through the promise, and checks the resolved flag, dialogs
 * and toasts. Confirming a newer release in the dialog must end in an installer intent for the
 * downloaded file.
 */
package tech.veldavia.yumeik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import im.fir.sdk.FIR;
import im.fir.sdk.FirExample;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import tech.veldavia.yumeik.rct.RCTAppUpdater;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
    private final MainActivity app = Js.start();

    @BeforeClass
    public static void startService() throws Exception {
        FirExample.startService();
    }

    /**
     * Resolves with whether a newer release exists. Silent mode hides the up-to-date dialog and
     * the toasts.
     */
    private Js.Reply check(boolean silent) {
        return Js.call(reply -> ((RCTAppUpdater) Js.module(app, "RCTAppUpdater")).checkUpdate(silent, reply.promise()));
    }

    @Test
    public void checkUpdateOffersANewerReleaseAndInstallsIt() throws Exception {
        FirExample.publish(1, "1.0");
        // Release 1.0 matches the installed version, so a normal check resolves false, shows the
        // up-to-date dialog, and ends after two toasts on the check-done text.
        assertArrayEquals(new Object[]{false}, check(false).args);
        assertEquals("当前版本:1.0,已是最新版,无需更新!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("检查完成", ShadowToast.getTextOfLatestToast());

        ShadowAlertDialog.reset();
        ShadowToast.reset();
        assertArrayEquals(new Object[]{false}, check(true).args);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, ShadowToast.shownToastCount());

        FirExample.publish(2, "2.0");
        assertArrayEquals(new Object[]{true}, check(true).args);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本:2.0, 是否更新?", shadowOf(dialog).getMessage().toString());
        // Confirming downloads in the background. The test waits for the installer intent, then
        // reads the saved APK's content.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] installer = new Intent[1];
        Js.waitFor(() -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertEquals("apk 2.0", new String(Files.readAllBytes(new File(installer[0].getData().getPath()).toPath())));
    }

    @Test
    public void checkUpdateRejectsWith440WhenTheServiceIsDown() {
        String server = System.getProperty("fir.server");
        // Nothing listens on localhost port 1, so the client FIR.init builds here cannot reach the
        // service. The property is restored afterwards, and the check rejects with code 440.
        System.setProperty("fir.server", "http://localhost:1");
        FIR.init(app);
        System.setProperty("fir.server", server);
        assertEquals("440", check(true).rejection[0]);
    }
}
