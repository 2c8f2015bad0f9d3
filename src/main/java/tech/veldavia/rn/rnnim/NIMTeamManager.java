/*
 * Exposes chat-team operations to JavaScript as a bridge module registered under the name
 * "NIMTeamManager". Each bridge method calls the SDK's TeamService or MsgService and reports
 * through a callback as (error, result): the error is null on success, and on failure it is an SDK
 * code or an exception message. allMyTeams is the only synchronous path: it reads the team list,
 * then for each team in turn blocks until a one-message history pull has answered. That pull's
 * callback and allMyTeams share the lastMessage field.
 */
package tech.veldavia.rn.rnnim;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class NIMTeamManager extends ReactContextBaseJavaModule {
    /**
     * Shared between allMyTeams and its pull callbacks: it is reset per team, overwritten by a
     * successful pull, and read after the latch opens, so its value belongs to whichever team is
     * being processed.
     */
    private IMMessage lastMessage;
    public NIMTeamManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "NIMTeamManager";
    }


    /**
     * Builds one entry per team with teamName, teamId, timestamp and lastMessage text, then
     * invokes the callback once with the whole array; an empty team list yields an empty array.
     */
    @ReactMethod
    public void allMyTeams (Callback callback) {
        WritableArray teamArray = Arguments.createArray();
        List<Team> teams =  NIMClient.getService(TeamService.class).queryTeamListBlock();
        for (Team team: teams) {
            WritableMap teamMap = Arguments.createMap();
            teamMap.putString("teamName", team.getName());
            teamMap.putString("teamId", team.getId());
            // Seeds an empty message first, so a failed pull or an empty result still leaves a
            // non-null message whose time and content fill the entry.
            lastMessage = MessageBuilder.createEmptyMessage(team.getId(), SessionTypeEnum.Team, 0);
            IMMessage anchor = MessageBuilder.createEmptyMessage(team.getId(), SessionTypeEnum.Team, 0);
            final CountDownLatch pulled = new CountDownLatch(1);
            NIMClient.getService(MsgService.class)
                    .pullMessageHistory(anchor, 1, true)
                    .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                        @Override
                        public void onResult(int code, List<IMMessage> imMessages, Throwable throwable) {
                            // Only a successful, non-empty result replaces the seed, and the last
                            // element of the returned list is the one kept.
                            if (code == ResponseCode.RES_SUCCESS && imMessages.size()>0){
                                lastMessage = imMessages.get(imMessages.size()-1);
                            }
                            pulled.countDown();
                        }
                    });
            // The pull answers asynchronously; the team's entry waits for its answer.
            try {
                pulled.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and carries on, so the entry uses whatever
                // lastMessage holds at that moment, possibly the seed.
                Thread.currentThread().interrupt();
            }
            // Scales the SDK time by 0.001, so a stored 1500 becomes 1.5 in the entry.
            teamMap.putDouble("timestamp", lastMessage.getTime() * 0.001);
            teamMap.putString("lastMessage", lastMessage.getContent());
            teamArray.pushMap(teamMap);
        }
        callback.invoke(null, teamArray);
    }

    /**
     * Creates a Normal-type team named by teamOption.name with the users array as members;
     * postscript is passed to the SDK alongside them.
     */
    @ReactMethod
    public void createTeam (ReadableMap teamOption, ReadableArray users, String postscript, final Callback callback) {
        HashMap<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, teamOption.getString("name")); // 设置群名
        List<String> member = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            member.add(users.getString(i));
        }
        //创建讨论组的类型
        NIMClient.getService(TeamService.class).createTeam(fields, TeamTypeEnum.Normal, postscript, member)
                .setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        // The result on success is the short id/name map from Utils.convertTeam.
                        callback.invoke(null, Utils.convertTeam(team));
                        Log.e("team", "create team success: " + team);
                    }

                    @Override
                    public void onFailed(int code) {
                        // A numeric SDK failure code takes the error slot and the result is null.
                        callback.invoke(code, null);
                        Log.e("team", "create team error: " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // An exception is reported by its message string only.
                        callback.invoke(exception.getMessage(), null);
                    }
                });

    }

    /**
     * Creates an Advanced-type team, additionally setting announcement, introduction and a
     * join-verification mode taken from teamOption.
     */
    @ReactMethod
    public void createAdvanceTeam (ReadableMap teamOption, ReadableArray users, String postscript, final Callback callback) {
        HashMap<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, teamOption.getString("name")); // 设置群名
        fields.put(TeamFieldEnum.Announcement, teamOption.getString("announcement"));
        fields.put(TeamFieldEnum.Introduce, teamOption.getString("introduce"));
        // Apply is the default: only the exact strings "Private" and "Free" change it, so a
        // missing, null or misspelled VerifyType still yields Apply.
        VerifyTypeEnum verifyType = VerifyTypeEnum.Apply;
        if ("Private".equals(teamOption.getString("VerifyType"))){
            verifyType = VerifyTypeEnum.Private;
        } else if ("Free".equals(teamOption.getString("VerifyType"))){
            verifyType = VerifyTypeEnum.Free;
        }
        fields.put(TeamFieldEnum.VerifyType, verifyType);
        List<String> member = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            member.add(users.getString(i));
        }
        NIMClient.getService(TeamService.class).createTeam(fields, TeamTypeEnum.Advanced, postscript, member)
                .setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        callback.invoke(null, Utils.convertTeam(team));
                        Log.e("team", "create team success: " + team);
                    }

                    @Override
                    public void onFailed(int code) {
                        callback.invoke(code, null);
                        Log.e("team", "create team error: " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        callback.invoke(exception.getMessage(), null);
                    }
                });
    }

    /**
     * Dismisses the team with the given id and answers through the callback with a fixed status
     * string.
     */
    @ReactMethod
    public void dismissTeam(String teamId, final Callback callback) {
        NIMClient.getService(TeamService.class).dismissTeam(teamId)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        callback.invoke(null, "群已解散");
                    }

                    @Override
                    public void onFailed(int code) {
                        // Unlike the other failure paths, a fixed text rather than null
                        // accompanies the code in the second slot.
                        callback.invoke(code, "解散失败");
                        Log.e("team", "create team error: " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        callback.invoke(exception.getMessage(), null);
                    }
                });
    }

    /**
     * Fetches a single team by id and returns it in the same id/name shape as createTeam.
     */
    @ReactMethod
    public void teamById(String teamId, final Callback callback) {
        NIMClient.getService(TeamService.class).queryTeam(teamId)
                .setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        callback.invoke(null, Utils.convertTeam(team));
                    }

                    @Override
                    public void onFailed(int code) {
                        callback.invoke(code, null);
                        Log.e("team", "create team error: " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        callback.invoke(exception.getMessage(), null);
                    }
                });
    }

    /**
     * Writes the same shared field that allMyTeams resets per team.
     */
    private void setLastMessage(IMMessage msg){
        this.lastMessage = msg;
    }
}
