/*
 * Stand-in for React Native's ReactActivity: its JS runtime can't run on this JVM, so the activity
 * only creates the React context and the modules of its packages, kept by name for the JS side.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ReactActivity extends Activity {
    public ReactApplicationContext reactContext;
    public final Map<String, NativeModule> modules = new LinkedHashMap<>();

    protected abstract List<ReactPackage> getPackages();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reactContext = new ReactApplicationContext(getApplicationContext());
        for (ReactPackage reactPackage : getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                modules.put(module.getName(), module);
            }
        }
    }
}
