/*
 * Parses the version service's JSON into the remote release's code, short name and install URL.
 * The caller records the installed version alongside it through the setters.
 */
package tech.veldavia.yumeik.rct;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/** A release as the version service describes it, beside the version installed here. */
public class FirVersionInfo {
    private int versionCode;
    private String versionName;
    private String installUrl;
    private int localVersionCode;
    private String localVersionName;

    /**
     * getInt accepts a numeric string such as "2". If the version is missing or not numeric, the
     * parse fails, is logged, and leaves every field at its default of 0 or null. optString gives
     * an empty string for a missing name or URL.
     */
    public FirVersionInfo(String versionJson) {
        try {
            JSONObject json = new JSONObject(versionJson);
            versionCode = json.getInt("version");
            versionName = json.optString("versionShort");
            installUrl = json.optString("installUrl");
        } catch (JSONException e) {
            Log.w("fir", "not a release: " + versionJson);
        }
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getInstallUrl() {
        return installUrl;
    }

    public int getLocalVersionCode() {
        return localVersionCode;
    }

    public void setLocalVersionCode(int localVersionCode) {
        this.localVersionCode = localVersionCode;
    }

    public String getLocalVersionName() {
        return localVersionName;
    }

    public void setLocalVersionName(String localVersionName) {
        this.localVersionName = localVersionName;
    }
}
