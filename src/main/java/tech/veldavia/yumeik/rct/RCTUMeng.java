/*
 * Forwards a named analytics event and its properties from JavaScript to the UMeng MobclickAgent.
 * The properties are copied from the ReadableMap into a plain HashMap of strings, the form onEvent
 * accepts.
 */
package tech.veldavia.yumeik.rct;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class RCTUMeng extends ReactContextBaseJavaModule {
    public RCTUMeng(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RCTUMeng";
    }

    @ReactMethod
    public void clickEvent(String eventId, ReadableMap readableMap) {
        HashMap<String, String> props = new HashMap<String, String>();

        ReadableMapKeySetIterator it = readableMap.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            // Every value is read with getString, so properties are expected to be strings;
            // numbers or booleans must be converted on the JavaScript side.
            props.put(key, readableMap.getString(key));
        }

        // An empty map still sends the event, only with no properties.
        MobclickAgent.onEvent(getReactApplicationContext(), eventId, props);
    }

}
