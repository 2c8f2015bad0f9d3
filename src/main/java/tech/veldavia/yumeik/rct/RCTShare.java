/*
 * Opens the device's SMS composer with a prefilled message built from a description and a link
 * taken from the JavaScript params.
 */
package tech.veldavia.yumeik.rct;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class RCTShare extends ReactContextBaseJavaModule {
    private static final int THUMB_SIZE = 150;

    public RCTShare(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RCTShare";
    }

    @ReactMethod
    public void sendMessage(ReadableMap params) {
        String description = params.getString("description");
        String webpageUrl = params.getString("webpageUrl");
        // Body is the description, a space, the URL, then a fixed prompt to tap the link.
        String message = description + " " + webpageUrl + " 点击网址,查看详情";

        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra("sms_body", message);
        // This MIME type targets the system messaging app instead of a browser or other viewer.
        sendIntent.setType("vnd.android-dir/mms-sms");
        // Starting an Activity from the application context rather than an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getReactApplicationContext().startActivity(sendIntent);
    }

}
