/* Stand-in for the NIM SDK: see ImService. */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/** A session as its last message and unread count show it. */
public class RecentContact {
    private final IMMessage last;
    private final int unreadCount;

    public RecentContact(IMMessage last, int unreadCount) {
        this.last = last;
        this.unreadCount = unreadCount;
    }

    public String getContactId() {
        return last.sessionId;
    }

    public MsgTypeEnum getMsgType() {
        return last.msgType;
    }

    public String getContent() {
        return last.content;
    }

    public long getTime() {
        return last.time;
    }

    public String getRecentMessageId() {
        return last.uuid;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
