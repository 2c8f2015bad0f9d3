/*
 * Supplies the facts that identify the app: the client's key and the package name in every case,
 * plus version name, version code and first install time from the package manager. When the
 * package lookup fails, the error is logged and those three entries are absent from the map.
 */
package im.fir.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.LinkedHashMap;
import java.util.Map;

/** The app's id, version name and version code, with the client's key. */
final class AppInfoProvider implements InfoSource {
    private final Context context;
    private final Config config;

    AppInfoProvider(Context context, Config config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public Map<String, Object> getInfo() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("key", config.key);
        info.put("appId", context.getPackageName());
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("versionName", packageInfo.versionName);
            // Stored as a boxed Integer, which FIR.checkForUpdateInAppStore casts back to Integer.
            info.put("versionCode", packageInfo.versionCode);
            info.put("firstInstallTime", packageInfo.firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("Could not read the app's version", e);
        }
        return info;
    }
}
