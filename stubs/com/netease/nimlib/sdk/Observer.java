/* Stand-in for the NIM SDK: see ImService. */
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
