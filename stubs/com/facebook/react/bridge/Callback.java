/* Stand-in for React Native's bridge Callback: its JS runtime can't run on this JVM. */
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
