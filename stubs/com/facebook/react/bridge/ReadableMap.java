/* Stand-in for React Native's ReadableMap, kept in a Java map. */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ReadableMap {
    protected final HashMap<String, Object> map = new LinkedHashMap<>();

    public boolean hasKey(String name) {
        return map.containsKey(name);
    }

    public String getString(String name) {
        return (String) map.get(name);
    }

    public ReadableMap getMap(String name) {
        return (ReadableMap) map.get(name);
    }

    public ReadableMapKeySetIterator keySetIterator() {
        return new ReadableMapKeySetIterator(map.keySet().iterator());
    }

    public HashMap<String, Object> toHashMap() {
        // Returns the live backing map; React Native builds a new HashMap.
        return map;
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
