package im.fir.sdk;

import android.content.Context;

import java.util.Map;

/** The way in: starts the client and checks the installed app's version. */
public final class FIR {
    static BugHdClient client;

    public static void init(Context context) {
        client = new BugHdClient(context);
    }

    public static void checkForUpdateInAppStore(VersionCheckCallback callback) {
        Map<String, Object> app = client.appInfo.getInfo();
        client.checkVersion((String) app.get("versionName"), (Integer) app.get("versionCode"), callback);
    }
}
