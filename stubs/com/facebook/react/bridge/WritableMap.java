/* Stand-in for React Native's WritableMap, kept in a Java map. */
package com.facebook.react.bridge;

public class WritableMap extends ReadableMap {
    public void putString(String key, String value) {
        map.put(key, value);
    }

    public void putInt(String key, int value) {
        // Kept as an Integer; React Native's map returns numbers as Double.
        map.put(key, value);
    }

    public void putDouble(String key, double value) {
        map.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        map.put(key, value);
    }

    public void putMap(String key, ReadableMap value) {
        map.put(key, value);
    }
}
