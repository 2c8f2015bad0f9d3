/* Stand-in for the NIM SDK: see ImService. */
package com.netease.nimlib.sdk;

public class ResponseCode {
    public static final short RES_SUCCESS = 200;
}
