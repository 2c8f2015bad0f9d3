/*
 * Stand-in for React Native's PromiseImpl, the JS side of a Promise: resolve gets the value, reject
 * gets the code and message, as the JS side would receive them.
 */
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private final Callback resolve;
    private final Callback reject;

    public PromiseImpl(Callback resolve, Callback reject) {
        this.resolve = resolve;
        this.reject = reject;
    }

    @Override
    public void resolve(Object value) {
        resolve.invoke(value);
    }

    @Override
    public void reject(String message) {
        reject(null, message);
    }

    @Override
    public void reject(String code, String message) {
        reject.invoke(code, message);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        reject(code, throwable.getMessage());
    }
}
