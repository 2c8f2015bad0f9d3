/* Stand-in for React Native's ReadableArray, kept in a Java list. */
package com.facebook.react.bridge;

import java.util.ArrayList;

public class ReadableArray {
    protected final ArrayList<Object> list = new ArrayList<>();

    public int size() {
        return list.size();
    }

    public String getString(int index) {
        return (String) list.get(index);
    }

    public ArrayList<Object> toArrayList() {
        return list;
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
