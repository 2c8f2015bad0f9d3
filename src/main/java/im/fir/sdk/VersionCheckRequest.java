package im.fir.sdk;

import android.net.Uri;

import java.util.Map;

/** Asks the service for the newest release of the app, telling it the version the app has. */
final class VersionCheckRequest extends Request {
    VersionCheckRequest(Config config, Map<String, Object> appInfo, String versionShort, int versionCode) {
        super(config, "version/" + appInfo.get("appId") + "?versionShort=" + Uri.encode(versionShort)
                + "&versionCode=" + versionCode);
    }
}
