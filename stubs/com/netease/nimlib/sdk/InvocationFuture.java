/* Stand-in for the NIM SDK: see ImService. */
package com.netease.nimlib.sdk;

/** The outcome of a call, handed to the callback as soon as it is set. */
public final class InvocationFuture<T> {
    private final int code;
    private final T result;
    private final Throwable exception;

    InvocationFuture(int code, T result, Throwable exception) {
        this.code = code;
        this.result = result;
        this.exception = exception;
    }

    public void setCallback(RequestCallback<T> callback) {
        if (exception != null) {
            callback.onException(exception);
        } else if (code == ResponseCode.RES_SUCCESS) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(code);
        }
    }
}
