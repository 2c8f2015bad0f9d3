/*
 * React Native module that links the NIM SDK to JavaScript in two directions. The constructor
 * registers observers for message status, received messages, attachment progress, recent contacts,
 * system messages and custom notifications. Each observer converts what it gets through Utils and
 * emits a named event to JavaScript. Methods log in, log out, and send text or image messages.
 * Each send builds a NIM message and settles the given Promise from the SDK's result callback.
 * Because the observers are registered when the module is constructed, each new instance adds
 * another set of listeners.
 */
package tech.veldavia.rn.rnnim;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NIMSDK extends ReactContextBaseJavaModule {

    public NIMSDK(final ReactApplicationContext reactContext) {
        super(reactContext);
        // WillSendMessage
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(new Observer<IMMessage>() {
            @Override
            public void onEvent(IMMessage imMessage) {
                ReadableMap message = Utils.convertMessage(imMessage);
                reactContext.getJSModule(RCTNativeAppEventEmitter.class).emit("NIM_onWillSendMessage", message);
            }
        }, true);

        // RecvMessages
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> imMessages) {
                // A received batch goes to JavaScript as one array event, not one event per
                // message.
                ReadableArray messages = Utils.convertMessageList(imMessages);
                reactContext.getJSModule(RCTNativeAppEventEmitter.class).emit("NIM_onRecvMessages", messages);
            }
        }, true);

        // fetch attachment progress and completion
        NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(new Observer<AttachmentProgress>() {
            @Override
            public void onEvent(AttachmentProgress attachmentProgress) {
                // The progress event carries only a uuid, so the stored message is looked up; if
                // none is found, nothing is emitted.
                List<IMMessage> messages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(Arrays.asList(attachmentProgress.getUuid()));
                if (messages.size() > 0) {
                    WritableMap msg = Utils.convertMessage(messages.get(0));
                    WritableMap res = Arguments.createMap();
                    res.putMap("message", msg);
                    long total = attachmentProgress.getTotal();
                    long transferred = attachmentProgress.getTransferred();
                    // Reaching or passing the total counts as done with progress 1, and this
                    // includes a total of 0. For example, 300 of 1200 bytes emits a progress of
                    // 0.25, while 1200 of 1200 emits the completed event.
                    if (total <= transferred) {
                        res.putDouble("progress", 1);
                        reactContext.getJSModule(RCTNativeAppEventEmitter.class).emit("NIM_fetchMessageAttachmentCompleted", res);
                    } else {
                        res.putDouble("progress", (double) transferred / total);
                        reactContext.getJSModule(RCTNativeAppEventEmitter.class).emit("NIM_fetchMessageAttachmentProgress", res);
                    }
                }
            }
        }, true);

        // didUpdateRecentSession
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(new Observer<List<RecentContact>>() {
            @Override
            public void onEvent(List<RecentContact> recentContacts) {
                // Each updated contact becomes its own event, each wrapped under the key
                // recentSession.
                for (RecentContact rc : recentContacts) {
                    WritableMap param = Arguments.createMap();
                    param.putMap("recentSession", Utils.convertRecentContact(rc));
                    reactContext.getJSModule(RCTNativeAppEventEmitter.class).emit("NIM_didUpdateRecentSession", param);
                }
            }
        }, true);

        // onReceiveSystemMsg
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(new Observer<SystemMessage>() {
            @Override
            public void onEvent(SystemMessage message) {
                ReadableMap sysMessage = Utils.convertSystemMessage(message);
                reactContext.getJSModule(RCTNativeAppEventEmitter.class).emit("NIM_onReceiveSystemMsg", sysMessage);
            }
        }, true);

        // onReceiveCustomMsg
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification message) {
                try {
                    // The content must be a JSON object holding a string type. Bad JSON or a
                    // missing type key throws JSONException, which is printed, and no event is
                    // sent.
                    JSONObject contentJson = new JSONObject(message.getContent());
                    WritableMap customMessage = Arguments.createMap();
                    // Only the type field is passed to JavaScript; the rest of the content is
                    // dropped.
                    customMessage.putString("type", (String) contentJson.get("type"));
                    reactContext.getJSModule(RCTNativeAppEventEmitter.class).emit("NIM_onReceiveCustomMsg", customMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    @Override
    public String getName() {
        return "NIMSDK";
    }


    @ReactMethod
    public void login(final String accid, final String token, final Promise promise) {
        // Built from the JavaScript account id and token.
        LoginInfo info = new LoginInfo(accid, token);

        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // Resolves with the account and token carried by the LoginInfo passed to
                // onSuccess.
                WritableMap info = Arguments.createMap();
                info.putString("accid", loginInfo.getAccount());
                info.putString("token", loginInfo.getToken());
                promise.resolve(info);
            }

            @Override
            public void onFailed(int code) {
                // The failure code is not passed on; the promise is rejected with a fixed message.
                promise.reject("即时消息登录失败");
            }

            @Override
            public void onException(Throwable throwable) {
                // Only the exception's message reaches JavaScript.
                promise.reject(throwable.getMessage());
            }
        };
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }


    @ReactMethod
    public void logout() {
        // Has no promise, so JavaScript gets no result for the logout.
        NIMClient.getService(AuthService.class).logout();
    }


    @ReactMethod
    public void sendTextMessage(String text, String toaccid, int sessionType, final Promise promise) {

        SessionTypeEnum stype;
        // Values 0 to 3 select P2P, Team, ChatRoom and System; any other value falls back to P2P.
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
        // toaccid is the session id the message is addressed to under the chosen type.
        IMMessage message = MessageBuilder.createTextMessage(toaccid, stype, text);

        RequestCallback<Void> callback = new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void aVoid, Throwable throwable) {
                if (throwable != null) {
                    promise.reject(throwable.getMessage());
                } else if (code != ResponseCode.RES_SUCCESS) {
                    // The numeric failure code is turned into a string for the rejection, for
                    // example 408 becomes "408".
                    promise.reject(String.valueOf(code));
                } else {
                    // Success resolves with null. A thrown error or a failure code rejects.
                    promise.resolve(null);
                }
            }
        };

        NIMClient.getService(MsgService.class).sendMessage(message, true).setCallback(callback);

    }

    @ReactMethod
    public void sendImageMessage(String uri, String toaccid, int sessionType, final Promise promise){
        SessionTypeEnum stype;
        // Same mapping as sendTextMessage, with unknown values treated as P2P.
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

        // The uri string is used directly as a file path.
        File file = new File(uri);
        IMMessage message = MessageBuilder.createImageMessage(toaccid, stype, file,null);


        // Settles the promise the same way as sendTextMessage: an error message or code string
        // rejects it, and success resolves it with null.
        RequestCallback<Void> callback = new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void aVoid, Throwable throwable) {
                if (throwable != null) {
                    promise.reject(throwable.getMessage());
                } else if (code != ResponseCode.RES_SUCCESS) {
                    promise.reject(String.valueOf(code));
                } else {
                    promise.resolve(null);
                }
            }
        };

        NIMClient.getService(MsgService.class).sendMessage(message, true).setCallback(callback);

    }

}
