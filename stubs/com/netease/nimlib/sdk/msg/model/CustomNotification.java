/* Stand-in for the NIM SDK: see ImService. */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** A notification passed on to the online receiver only, and kept nowhere. */
public class CustomNotification {
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final String fromAccount;
    private final long time;
    private final String content;
    private final String apnsText;
    private final CustomNotificationConfig config = new CustomNotificationConfig();

    public CustomNotification(String sessionId, SessionTypeEnum sessionType, String fromAccount, long time,
                              String content, String apnsText) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.fromAccount = fromAccount;
        this.time = time;
        this.content = content;
        this.apnsText = apnsText;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    /**
     * Fixed at true in this stub, whereas the NIM SDK's CustomNotification has a setter for this
     * flag, with true as its default.
     */
    public boolean isSendToOnlineUserOnly() {
        return true;
    }

    public String getApnsText() {
        return apnsText;
    }

    public CustomNotificationConfig getConfig() {
        return config;
    }
}
