/*
 * Stand-in for the NIM SDK and its IM server, which can't be had here: an in-memory IM service behind
 * every service of NIMClient, with accounts, sessions, unread counts and teams; callbacks and
 * observers run at once on the calling thread. Its server side stands for other accounts.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ImService implements AuthService, MsgService, MsgServiceObserve, SystemMessageObserver,
        TeamService {
    /** NIM's codes: wrong account or token, and a team that doesn't exist. */
    public static final int WRONG_TOKEN = 302;
    public static final int NO_TEAM = 803;

    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, List<IMMessage>> sessions = new LinkedHashMap<>();
    private final Map<String, Integer> unread = new HashMap<>();
    private final Map<String, Team> teams = new LinkedHashMap<>();
    private final List<Observer<IMMessage>> statusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AttachmentProgress>> progressObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<CustomNotification>> customObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<SystemMessage>> systemObservers = new CopyOnWriteArrayList<>();
    private String account;
    private long lastTime;
    private long lastSystemMessageId;
    private int lastTeamId = 1000;

    private static <T> InvocationFuture<T> ok(T result) {
        return new InvocationFuture<>(ResponseCode.RES_SUCCESS, result, null);
    }

    private static <T> void observe(List<T> observers, T observer, boolean register) {
        if (register) observers.add(observer);
        else observers.remove(observer);
    }

    private static <T> void notify(List<Observer<T>> observers, T event) {
        for (Observer<T> observer : observers) observer.onEvent(event);
    }

    private static String key(String sessionId, SessionTypeEnum sessionType) {
        return sessionType + "/" + sessionId;
    }

    /** Times of messages are unique and rising, so an anchor's time tells older from newer. */
    private synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private RecentContact contact(String key) {
        List<IMMessage> messages = sessions.get(key);
        return new RecentContact(messages.get(messages.size() - 1), unread.getOrDefault(key, 0));
    }

    private void store(IMMessage message) {
        String key = key(message.sessionId, message.sessionType);
        sessions.computeIfAbsent(key, k -> new ArrayList<>()).add(message);
    }

    // The server side.

    public void register(String account, String token) {
        tokens.put(account, token);
    }

    /** A text message from another account arrives in this client's session. */
    public IMMessage receive(String from, SessionTypeEnum sessionType, String sessionId, String text) {
        IMMessage message = new IMMessage(sessionId, sessionType, MsgTypeEnum.text, text);
        message.fromAccount = from;
        message.direct = MsgDirectionEnum.In;
        message.time = now();
        message.status = MsgStatusEnum.unread;
        store(message);
        String key = key(sessionId, sessionType);
        unread.merge(key, 1, Integer::sum);
        notify(receiveObservers, Collections.singletonList(message));
        notify(recentObservers, Collections.singletonList(contact(key)));
        return message;
    }

    public void receiveSystemMessage(String from, String targetId, String content, String attach) {
        notify(systemObservers, new SystemMessage(++lastSystemMessageId, from, targetId, now(), content, attach));
    }

    public void receiveCustomNotification(String from, SessionTypeEnum sessionType, String sessionId,
                                          String content, String apnsText) {
        notify(customObservers, new CustomNotification(sessionId, sessionType, from, now(), content, apnsText));
    }

    // AuthService

    @Override
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info.getToken() == null || !info.getToken().equals(tokens.get(info.getAccount()))) {
            return new InvocationFuture<>(WRONG_TOKEN, null, null);
        }
        account = info.getAccount();
        return ok(info);
    }

    @Override
    public void logout() {
        account = null;
    }

    // MsgService

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        // The resend flag is ignored here; in the NIM SDK it marks a message being sent again
        // after a failure.
        message.fromAccount = account;
        message.direct = MsgDirectionEnum.Out;
        message.time = now();
        message.status = MsgStatusEnum.sending;
        store(message);
        notify(statusObservers, message);
        try {
            // Only the team's existence is checked, not that the sender belongs to it, which the
            // NIM server requires.
            if (message.sessionType == SessionTypeEnum.Team && !teams.containsKey(message.sessionId)) {
                message.status = MsgStatusEnum.fail;
                return new InvocationFuture<>(NO_TEAM, null, null);
            }
            if (message.msgType == MsgTypeEnum.image) takeIn(message);
            message.status = MsgStatusEnum.success;
            return ok(null);
        } catch (IOException e) {
            message.status = MsgStatusEnum.fail;
            message.attachStatus = AttachStatusEnum.fail;
            return new InvocationFuture<>(1000, null, e);
        } finally {
            notify(statusObservers, message);
            notify(recentObservers, Collections.singletonList(contact(key(message.sessionId, message.sessionType))));
        }
    }

    /** Copies an image message's file into the service, reporting the progress as it goes. */
    private void takeIn(IMMessage message) throws IOException {
        File source = new File(((ImageAttachment) message.attachment).getPathForSave());
        File copy = File.createTempFile("nim-", "-" + source.getName());
        message.attachStatus = AttachStatusEnum.transferring;
        notify(progressObservers, new AttachmentProgress(message.uuid, 0, source.length()));
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            long transferred = 0;
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                transferred += n;
                notify(progressObservers, new AttachmentProgress(message.uuid, transferred, source.length()));
            }
        }
        message.attachment = new ImageAttachment(copy.getPath(), copy.getPath(), copy.toURI().toString());
        message.attachStatus = AttachStatusEnum.transferred;
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> found = new ArrayList<>();
        for (List<IMMessage> messages : sessions.values()) {
            for (IMMessage message : messages) {
                if (uuids.contains(message.uuid)) found.add(message);
            }
        }
        return found;
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> contacts = new ArrayList<>();
        for (String key : sessions.keySet()) contacts.add(contact(key));
        contacts.sort((a, b) -> Long.compare(b.getTime(), a.getTime()));
        return ok(contacts);
    }

    @Override
    public int getTotalUnreadCount() {
        int total = 0;
        for (int count : unread.values()) total += count;
        return total;
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        // The persist flag is ignored here; in the NIM SDK it decides whether pulled messages are
        // saved to the local database.
        List<IMMessage> page = new ArrayList<>();
        List<IMMessage> messages = sessions.getOrDefault(key(anchor.sessionId, anchor.sessionType),
                Collections.emptyList());
        for (int i = messages.size() - 1; i >= 0 && page.size() < limit; i--) {
            if (anchor.time == 0 || messages.get(i).time < anchor.time) page.add(messages.get(i));
        }
        return ok(page);
    }

    @Override
    public void clearUnreadCount(String sessionId, SessionTypeEnum sessionType) {
        String key = key(sessionId, sessionType);
        if (unread.remove(key) != null) notify(recentObservers, Collections.singletonList(contact(key)));
    }

    // MsgServiceObserve and SystemMessageObserver

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        observe(statusObservers, observer, register);
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(receiveObservers, observer, register);
    }

    @Override
    public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
        observe(progressObservers, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        observe(recentObservers, observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        observe(customObservers, observer, register);
    }

    @Override
    public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
        observe(systemObservers, observer, register);
    }

    // TeamService

    @Override
    public InvocationFuture<Team> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type,
                                             String postscript, List<String> members) {
        // The postscript is ignored here; in the NIM SDK it goes with the invitation sent to the
        // members.
        List<String> all = new ArrayList<>(members);
        if (account != null && !all.contains(account)) all.add(0, account);
        Team team = new Team(String.valueOf(++lastTeamId), type, fields, all);
        teams.put(team.id, team);
        return ok(team);
    }

    @Override
    public InvocationFuture<Void> dismissTeam(String teamId) {
        // Any caller may dismiss a team here, where the NIM SDK allows only the team's owner.
        return teams.remove(teamId) == null ? new InvocationFuture<>(NO_TEAM, null, null) : ok(null);
    }

    @Override
    public InvocationFuture<Team> queryTeam(String teamId) {
        Team team = teams.get(teamId);
        return team == null ? new InvocationFuture<>(NO_TEAM, null, null) : ok(team);
    }

    @Override
    public List<Team> queryTeamListBlock() {
        // Every stored team is returned whatever the account, where the NIM SDK lists only the
        // teams the logged-in account belongs to.
        return new ArrayList<>(teams.values());
    }
}
