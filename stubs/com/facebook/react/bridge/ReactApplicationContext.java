/*
 * Stand-in for React Native's ReactApplicationContext: its JS runtime can't run on this JVM, so
 * what the modules emit to JS is kept in events, as {name, data}, for the JS side to read.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.RCTNativeAppEventEmitter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactApplicationContext extends ContextWrapper {
    public final List<Object[]> events = new CopyOnWriteArrayList<>();

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public <T> T getJSModule(Class<T> module) {
        RCTNativeAppEventEmitter emitter = (name, data) -> events.add(new Object[]{name, data});
        return module.cast(emitter);
    }
}
