/*
 * React Native module that exposes NIM message-service queries to JavaScript. It lists recent
 * sessions, returns the total unread count, pages message history around an anchor message, and
 * clears a session's unread count. Results return through a Callback in error-first form: errors
 * come as one argument, either a message string or a numeric failure code, and success comes as
 * (null, data). The session-type integer is mapped the same way in every method that takes one,
 * with unknown values treated as P2P.
 */
package tech.veldavia.rn.rnnim;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Collections;
import java.util.List;

/**
 * React Native module for NIM sessions and history. messagesInSession pages back from the message
 * whose id it is given; lastMessage keeps the oldest message of the last page.
 */
public class NIMConversationManager extends ReactContextBaseJavaModule {
    /**
     * Null until the first non-empty history page arrives; each later non-empty page replaces it.
     */
    private IMMessage lastMessage;

    public NIMConversationManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "NIMConversationManager";
    }


    @ReactMethod
    public void allRecentSessions(final Callback callback) {
        // Error path calls back with one argument, the message or the failure code. Success calls
        // back as (null, array).
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

            @Override
            public void onException(Throwable throwable) {
                // An SDK exception reaches JavaScript only as its message text.
                callback.invoke(throwable.getMessage());
            }

            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                // A thrown error is checked before the result code, so JavaScript gets the message
                // rather than the code.
                if (e != null) {
                    callback.invoke(e.getMessage());
                } else if (code != ResponseCode.RES_SUCCESS) {
                    callback.invoke(code);
                } else {
                    WritableArray res = Arguments.createArray();
                    // recents is taken to be non-null whenever the code is a success.
                    for (RecentContact contact : recents) {
                        res.pushMap(Utils.convertRecentContact(contact));
                    }
                    callback.invoke(null, res);
                }
            }
        });
    }

    @ReactMethod
    public void allUnreadCount(final Callback callback) {
        // Read synchronously, so the callback fires on the calling thread before this method
        // returns.
        int unreadNum = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        callback.invoke(null, unreadNum);
    }

    @ReactMethod
    public void messagesInSession(String session, String messageId, int limit, int sessionType, final Callback callback) {
        SessionTypeEnum stype;
        // Values 0 to 3 pick P2P, Team, ChatRoom and System; any other number, for example 7,
        // falls back to P2P.
        switch (sessionType) {
            case 0:
                stype = SessionTypeEnum.P2P;
                break;
            case 1:
                stype = SessionTypeEnum.Team;
                break;
            case 2:
                stype = SessionTypeEnum.ChatRoom;
                break;
            case 3:
                stype = SessionTypeEnum.System;
                break;
            default:
                stype = SessionTypeEnum.P2P;
                break;
        }
        // The default anchor is an empty message for this session and type, with time 0.
        IMMessage anchor = MessageBuilder.createEmptyMessage(session, stype, 0);
        // A messageId selects the stored message with that id as the anchor; an unknown id keeps
        // the empty one.
        if (messageId != null) {
            // Blocking lookup by uuid; only the first match is used.
            List<IMMessage> found = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(Collections.singletonList(messageId));
            if (found.size() > 0) anchor = found.get(0);

        }
        NIMClient.getService(MsgService.class).pullMessageHistory(anchor, limit, true).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> imMessages, Throwable throwable) {
                if (throwable != null) {
                    callback.invoke(throwable.getMessage());
                } else if (code != ResponseCode.RES_SUCCESS) {
                    callback.invoke(code);
                } else {
                    ReadableArray messages = null;
                    // An empty page calls back with (null, null) and leaves lastMessage unchanged.
                    if (imMessages.size() > 0) {
                        // The last element is stored before the list is reversed. For example, a
                        // page [a, b, c] stores c and sends [c, b, a] to JavaScript.
                        setLastMessage(imMessages.get(imMessages.size() - 1));
                        Collections.reverse(imMessages);
                        messages = Utils.convertMessageList(imMessages);
                    }
                    callback.invoke(null, messages);
                }
            }
        });
    }


    @ReactMethod
    public void markAllMessagesReadInSession(String session, int sessionType){
        SessionTypeEnum stype;
        // Same mapping as messagesInSession, with unknown numbers treated as P2P.
        switch (sessionType) {
            case 0:
                stype = SessionTypeEnum.P2P;
                break;
            case 1:
                stype = SessionTypeEnum.Team;
                break;
            case 2:
                stype = SessionTypeEnum.ChatRoom;
                break;
            case 3:
                stype = SessionTypeEnum.System;
                break;
            default:
                stype = SessionTypeEnum.P2P;
                break;
        }
        NIMClient.getService(MsgService.class).clearUnreadCount(session, stype);
    }


    private void setLastMessage(IMMessage msg) {
        lastMessage = msg;
    }
}
