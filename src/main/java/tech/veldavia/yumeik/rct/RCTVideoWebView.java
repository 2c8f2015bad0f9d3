/*
 * Launches the native VideoWebView Activity from JavaScript, passing a title plus a web source
 * described by a URI or inline HTML, an HTTP method, a body and headers. toVideoView reads each
 * source field only when its key is present and packs all of them into Intent extras. The
 * receiving Activity reads these extras by the same key names, so renaming one here requires a
 * matching change there.
 */
package tech.veldavia.yumeik.rct;

import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;

import tech.veldavia.yumeik.VideoWebView;

public class RCTVideoWebView extends ReactContextBaseJavaModule {
    private Context context;
    public RCTVideoWebView(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
    }

    @Override
    public String getName() {
        return "VideoWebView";
    }

    @ReactMethod
    public void toVideoView(ReadableMap params) {
        // Empty-string defaults stand in for keys the source map lacks.
        String name = "";
        String uri = "";
        ReadableMap source = null;
        String html = "";
        String method = "";
        String body = "";
        ReadableMap header = null;

        name = params.getString("name");
        // "source" must be present, because the result is dereferenced with no null check.
        source = params.getMap("source");
        if (source.hasKey("uri")) uri = source.getString("uri");
        if (source.hasKey("html")) html = source.getString("html");
        if (source.hasKey("method")) method = source.getString("method");
        if (source.hasKey("body")) body = source.getString("body");
        if (source.hasKey("header")) header = source.getMap("header");

        Intent intent = new Intent(context, VideoWebView.class);
        // Needed because the Intent is started from the application context and not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Every extra is always set, with an empty string or header map when source lacked the key.
        intent.putExtra("title", name);
        intent.putExtra("url", uri);
        intent.putExtra("html", html);
        intent.putExtra("method", method);
        intent.putExtra("body", body);
        // toHashMap gives a Serializable HashMap that putExtra can carry; a ReadableMap cannot be
        // placed in an Intent directly.
        intent.putExtra("header", header == null ? new HashMap<String, Object>() : header.toHashMap());

        getReactApplicationContext().startActivity(intent);
    }
}
