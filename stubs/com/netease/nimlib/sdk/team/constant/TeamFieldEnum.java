/* Stand-in for the NIM SDK: see ImService. */
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name, Announcement, Introduce, VerifyType
}
