/* Stand-in for the NIM SDK: see ImService. */
package com.netease.nimlib.sdk.msg.model;

public class SystemMessage {
    private final long messageId;
    private final String fromAccount;
    private final String targetId;
    private final long time;
    private final String content;
    private final String attach;

    public SystemMessage(long messageId, String fromAccount, String targetId, long time, String content,
                         String attach) {
        this.messageId = messageId;
        this.fromAccount = fromAccount;
        this.targetId = targetId;
        this.time = time;
        this.content = content;
        this.attach = attach;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getTargetId() {
        return targetId;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getAttach() {
        return attach;
    }

    /** A system message is delivered once, so it is unread when it arrives. */
    public boolean isUnread() {
        // Fixed at true in this stub, whereas the NIM SDK's SystemMessage keeps an unread state
        // that changes once it is marked read.
        return true;
    }
}
