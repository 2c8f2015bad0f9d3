/* Stand-in for React Native's RCTNativeAppEventEmitter: its JS runtime can't run on this JVM. */
package com.facebook.react.modules.core;

public interface RCTNativeAppEventEmitter {
    void emit(String eventName, Object data);
}
