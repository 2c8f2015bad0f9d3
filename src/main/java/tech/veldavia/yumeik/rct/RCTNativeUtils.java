/*
 * Gives JavaScript a random version-4 UUID through a callback, with no state kept between calls.
 */
package tech.veldavia.yumeik.rct;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.UUID;

public class RCTNativeUtils extends ReactContextBaseJavaModule {
    public RCTNativeUtils(ReactApplicationContext reactContext) {
        super(reactContext); //required by React Native
    }

    @Override
    public String getName() {
        return "RCTNativeUtils";
    }

    @ReactMethod
    public void uuid(Callback callBack) {
        UUID uuid = UUID.randomUUID();
        // Error-first callback: a null first argument means success, and the second is the
        // 36-character UUID text.
        callBack.invoke(null, uuid.toString());
    }
}
