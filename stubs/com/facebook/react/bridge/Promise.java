/* Stand-in for React Native's bridge Promise: its JS runtime can't run on this JVM. */
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String message);

    void reject(String code, String message);

    void reject(String code, Throwable throwable);
}
