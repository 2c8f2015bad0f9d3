/* Stand-in for the NIM SDK: see ImService. */
package com.netease.nimlib.sdk;

public final class NIMClient {
    private static final ImService SERVICE = new ImService();

    /** Every service, and ImService itself for the server side, is the one in-memory ImService. */
    public static <T> T getService(Class<T> service) {
        return service.cast(SERVICE);
    }
}
