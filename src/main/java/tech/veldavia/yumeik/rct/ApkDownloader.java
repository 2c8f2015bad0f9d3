/*
 * Works in two AsyncTask stages. The background stage streams the release's install URL into an
 * APK file in the activity's external cache. The main-thread stage then opens the package
 * installer on that file. A failed download is logged and returns null, and on null the second
 * stage does nothing.
 */
package tech.veldavia.yumeik.rct;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Downloads a release's APK, then starts the system installer on it. */
public class ApkDownloader extends AsyncTask<Void, Void, File> {
    private final FirVersionInfo info;
    private final Activity activity;

    public ApkDownloader(FirVersionInfo info, Activity activity) {
        this.info = info;
        this.activity = activity;
    }

    @Override
    protected File doInBackground(Void... params) {
        // The file name carries the version code, so code 2 gives update-2.apk, and a second
        // download of the same version overwrites the file.
        File apk = new File(activity.getExternalCacheDir(), "update-" + info.getVersionCode() + ".apk");
        try (InputStream in = new URL(info.getInstallUrl()).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return apk;
        } catch (IOException e) {
            Log.e("fir", "could not download " + info.getInstallUrl(), e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(File apk) {
        if (apk != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }
}
