/* Stand-in for the NIM SDK, whose IM server can't be had here: see ImService. */
package com.netease.nimlib.sdk.team.constant;

public enum VerifyTypeEnum {
    Free, Apply, Private
}
