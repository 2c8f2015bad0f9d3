/* Stand-in for React Native's WritableArray, kept in a Java list. */
package com.facebook.react.bridge;

public class WritableArray extends ReadableArray {
    public void pushString(String value) {
        list.add(value);
    }

    public void pushMap(ReadableMap value) {
        list.add(value);
    }
}
