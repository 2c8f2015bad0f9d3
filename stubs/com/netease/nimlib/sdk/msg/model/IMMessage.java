/* Stand-in for the NIM SDK: see ImService. */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.UUID;

/** A message; ImService fills in sender, time, direction and states when it is sent or received. */
public class IMMessage {
    public final String uuid = UUID.randomUUID().toString();
    public final String sessionId;
    public final SessionTypeEnum sessionType;
    public final MsgTypeEnum msgType;
    public final String content;
    public String fromAccount;
    public MsgDirectionEnum direct = MsgDirectionEnum.Out;
    public long time;
    public MsgStatusEnum status = MsgStatusEnum.sending;
    public AttachStatusEnum attachStatus = AttachStatusEnum.def;
    public Object attachment;

    /**
     * The NIM SDK makes messages through MessageBuilder, since IMMessage is an interface there;
     * this stub is a class built by this constructor.
     */
    public IMMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.content = content;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public MsgDirectionEnum getDirect() {
        return direct;
    }

    public long getTime() {
        return time;
    }

    public MsgStatusEnum getStatus() {
        return status;
    }

    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    /**
     * Returns Object in this stub, where the NIM SDK's IMMessage returns a MsgAttachment.
     */
    public Object getAttachment() {
        return attachment;
    }
}
