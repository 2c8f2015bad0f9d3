/* Stand-in for the NIM SDK, whose IM server can't be had here: see ImService. */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None, P2P, Team, System, ChatRoom
}
