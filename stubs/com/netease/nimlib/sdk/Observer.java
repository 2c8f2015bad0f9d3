/* Stand-in for the NIM SDK, whose IM server can't be had here: see ImService. */
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
