/*
 * Static converters that turn SDK objects (messages, recent contacts, system messages, custom
 * notifications, teams) into React Native bridge maps. Enum values are mapped to small integers
 * with switch statements whose unlisted cases fall back to 0. Times are scaled by 0.001 before
 * being stored as doubles. convertMessage is reused by convertMessageList.
 */
package tech.veldavia.rn.rnnim;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public class Utils {

    /**
     * Only image maps to 1; every other message type maps to 0.
     */
    public static int convertMessageType(MsgTypeEnum type) {
        int res = 0;
        switch (type) {
            case image: {
                res = 1;
                break;
            }
        }
        return res;
    }

    /**
     * Passes the SDK's own integer value for the status through unchanged.
     */
    public static int convertMessageStatus(MsgStatusEnum status) {
        return status.getValue();
    }

    /**
     * fail maps to 1, transferring to 2 and transferred to 3; any other constant leaves 0.
     */
    public static int convertAttachStatus(AttachStatusEnum status) {
        int res = 0;
        switch (status) {
            case transferring: {
                res = 2;
                break;
            }
            case transferred: {
                res = 3;
                break;
            }
            case fail: {
                res = 1;
                break;
            }
        }
        return res;
    }

    /**
     * Flattens a message into one map, with nested messageObject and session maps; both direction
     * flags are false when the direction is neither In nor Out.
     */
    public static WritableMap convertMessage(IMMessage msg) {
        WritableMap message = Arguments.createMap();

        message.putBoolean("isReceivedMsg", msg.getDirect() == MsgDirectionEnum.In);
        message.putBoolean("isOutgoingMsg", msg.getDirect() == MsgDirectionEnum.Out);
        message.putString("text", msg.getContent());
        message.putInt("messageType", Utils.convertMessageType(msg.getMsgType()));
        message.putInt("status", Utils.convertMessageStatus(msg.getStatus()));
        message.putString("messageId", msg.getUuid());
        message.putString("from", msg.getFromAccount());
        // For example, a stored time of 2500 becomes 2.5.
        message.putDouble("timestamp", msg.getTime() * 0.001);
        message.putInt("attachmentDownloadState", Utils.convertAttachStatus(msg.getAttachStatus()));


        WritableMap messageObject = Arguments.createMap();
        // Attachment paths and URL are filled only for images, where the attachment is cast to
        // ImageAttachment; other types get an empty messageObject.
        if (msg.getMsgType() == MsgTypeEnum.image) {
            ImageAttachment ia = (ImageAttachment) msg.getAttachment();
            messageObject.putString("thumbPath", ia.getThumbPathForSave());
            messageObject.putString("path", ia.getPathForSave());
            messageObject.putString("url", ia.getUrl());
        }
        message.putMap("messageObject", messageObject);

        WritableMap session = Arguments.createMap();
        session.putString("sessionId", msg.getSessionId());
        message.putMap("session", session);

        return message;
    }

    /**
     * Keeps input order, one converted map per message; an empty list gives an empty array.
     */
    public static ReadableArray convertMessageList(List<IMMessage> messages) {
        WritableArray res = Arguments.createArray();
        for (IMMessage msg : messages) {
            res.pushMap(convertMessage(msg));
        }
        return res;
    }

    /**
     * Carries the contact id as the session id and a summary of the latest message built from the
     * contact's own fields, not from a full message object.
     */
    public static WritableMap convertRecentContact(RecentContact contact) {
        WritableMap res = Arguments.createMap();
        WritableMap session = Arguments.createMap();
        session.putString("sessionId", contact.getContactId());
        res.putMap("session", session);
        WritableMap lastMessage = Arguments.createMap();
        lastMessage.putInt("messageType", Utils.convertMessageType(contact.getMsgType()));
        lastMessage.putString("text", contact.getContent());
        lastMessage.putDouble("timestamp", contact.getTime() * 0.001);
        lastMessage.putString("messageId", contact.getRecentMessageId());
        res.putMap("lastMessage", lastMessage);
        res.putInt("unreadCount", contact.getUnreadCount());
        return res;
    }

    public static WritableMap convertSystemMessage(SystemMessage message) {
        WritableMap res = Arguments.createMap();
        // The message id is turned into a string, so JavaScript receives it as text.
        res.putString("messageId", String.valueOf(message.getMessageId()));
        res.putString("fromAccount", message.getFromAccount());
        res.putString("targetId", message.getTargetId());
        res.putDouble("time", message.getTime() * 0.001);
        res.putString("content", message.getContent());
        res.putString("attach", message.getAttach());
        res.putBoolean("unread", message.isUnread());

        return res;
    }

    /**
     * Copies the notification and its push config into a nested map; the session type uses the
     * same integer codes as convertSessionType.
     */
    public static WritableMap convertCustomMessage(CustomNotification message) {
        WritableMap res = Arguments.createMap();
        res.putString("sessionId", message.getSessionId());
        res.putString("fromAccount", message.getFromAccount());
        res.putDouble("time", message.getTime() * 0.001);
        res.putString("content", message.getContent());
        res.putBoolean("sendToOnlineUserOnly", message.isSendToOnlineUserOnly());
        res.putString("apnsText", message.getApnsText());
        res.putInt("sessionType", Utils.convertSessionType(message.getSessionType()));
        WritableMap customNotificationConfig = Arguments.createMap();
        customNotificationConfig.putBoolean("enablePush", message.getConfig().enablePush);
        customNotificationConfig.putBoolean("enablePushNick", message.getConfig().enablePushNick);
        customNotificationConfig.putBoolean("enableUnreadCount", message.getConfig().enableUnreadCount);
        res.putMap("customNotificationConfig", customNotificationConfig);

        return res;
    }

    /**
     * The team under the keys allMyTeams gives it.
     */
    public static WritableMap convertTeam(Team team) {
        // Only these two keys are set, so createTeam, createAdvanceTeam and teamById return no
        // announcement, introduction or verification mode.
        WritableMap res = Arguments.createMap();
        res.putString("teamId", team.getId());
        res.putString("teamName", team.getName());
        return res;
    }

    /**
     * None maps to -1, P2P to 0, Team to 1, System to 10001 and ChatRoom to 10002. Any other
     * constant also yields 0, the same as P2P.
     */
    public static int convertSessionType(SessionTypeEnum sessionType) {
        int res = 0;
        switch (sessionType) {
            case None: {
                res = -1;
                break;
            }
            case P2P: {
                res = 0;
                break;
            }
            case Team: {
                res = 1;
                break;
            }
            case System: {
                res = 10001;
                break;
            }
            case ChatRoom: {
                res = 10002;
                break;
            }
        }
        return res;
    }
}
