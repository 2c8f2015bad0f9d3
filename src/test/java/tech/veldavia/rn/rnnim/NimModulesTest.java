/*
 * Robolectric tests of the instant-messaging bridge modules, driven through the app started by
 * Js.start and the ImService fake returned by NIMClient. Each test logs an account in and makes
 * the fake server deliver or accept messages and teams. It then checks either what a module passed
 * back through Js.call, or the events emitted to JS, which are read from the React context's
 * recorded event list. The last test calls the Utils converters directly to pin down their field
 * mapping.
 */
package tech.veldavia.rn.rnnim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.netease.nimlib.sdk.ImService;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tech.veldavia.yumeik.Js;
import tech.veldavia.yumeik.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class NimModulesTest {
    private final MainActivity app = Js.start();
    private final ImService server = NIMClient.getService(ImService.class);
    private final NIMSDK sdk = Js.module(app, "NIMSDK");
    private final NIMConversationManager conversations = Js.module(app, "NIMConversationManager");
    private final NIMTeamManager teams = Js.module(app, "NIMTeamManager");

    /**
     * Collects, in the order they were emitted, the payload of each recorded event with this name.
     * Each recorded entry holds the event name, then its data.
     */
    private List<Object> events(String name) {
        List<Object> data = new ArrayList<>();
        for (Object[] event : app.reactContext.events) if (name.equals(event[0])) data.add(event[1]);
        return data;
    }

    /**
     * Copies a bridge map to a HashMap. Nested maps are unwrapped by calling this again, as the
     * tests below do.
     */
    private static Map<String, Object> map(Object readableMap) {
        return ((ReadableMap) readableMap).toHashMap();
    }

    /**
     * Registers the account with the token "token-" plus its name, then expects login to resolve
     * with that account id and token.
     */
    private void login(String account) {
        server.register(account, "token-" + account);
        assertEquals("{accid=" + account + ", token=token-" + account + "}",
                Js.call(reply -> sdk.login(account, "token-" + account, reply.promise())).args[0].toString());
    }

    @Test
    public void loginResolvesTheAccountAndAWrongTokenRejects() {
        login("ann");
        // A token the server does not hold for the account rejects with a null code and a fixed
        // failure message.
        assertArrayEquals(new Object[]{null, "即时消息登录失败"},
                Js.call(reply -> sdk.login("ann", "nope", reply.promise())).rejection);
        sdk.logout();
    }

    @Test
    public void sentMessagesReachTheSessionWithTheirEvents() throws Exception {
        login("sam");
        // A sent text resolves with null. The image is a 20000-byte file, so its upload reports
        // progress in several steps.
        assertArrayEquals(new Object[]{null}, Js.call(reply -> sdk.sendTextMessage("hello", "tom", 0, reply.promise())).args);

        File image = File.createTempFile("pic", ".png");
        Files.write(image.toPath(), new byte[20000]);
        assertArrayEquals(new Object[]{null}, Js.call(reply -> sdk.sendImageMessage(image.getPath(), "tom", 0, reply.promise())).args);

        // Reads tom's session, up to 10 messages, starting from the newest. Messages come oldest
        // first, so the text is at index 0 and the image at index 1.
        Object page = Js.call(reply -> conversations.messagesInSession("tom", null, 10, 0, reply)).args[1];
        ArrayList<Object> messages = ((ReadableArray) page).toArrayList();
        assertEquals("hello", map(messages.get(0)).get("text"));
        assertEquals("sam", map(messages.get(0)).get("from"));
        assertEquals(1, map(messages.get(1)).get("messageType"));
        assertEquals(3, map(messages.get(1)).get("attachmentDownloadState"));

        List<Object> willSend = events("NIM_onWillSendMessage");
        assertEquals(MsgStatusEnum.sending.getValue(), map(willSend.get(0)).get("status"));
        assertEquals(MsgStatusEnum.success.getValue(), map(willSend.get(1)).get("status"));
        // The upload emits three progress events, the second at 8192/20000 = 0.4096, and a
        // completed event at 1.0.
        List<Object> progress = events("NIM_fetchMessageAttachmentProgress");
        assertEquals(3, progress.size());
        assertEquals(8192 / 20000.0, map(progress.get(1)).get("progress"));
        assertEquals(1.0, map(events("NIM_fetchMessageAttachmentCompleted").get(0)).get("progress"));
        Object session = events("NIM_didUpdateRecentSession").get(1);
        assertEquals("tom", map(map(map(session).get("recentSession")).get("session")).get("sessionId"));

        // A missing image path rejects with a message naming the path. With session id "0" and
        // type 1, the fake server rejects both kinds of send with the message "803".
        Object[] missing = Js.call(reply -> sdk.sendImageMessage("/no/such.png", "tom", 0, reply.promise())).rejection;
        assertTrue(((String) missing[1]).contains("/no/such.png"));
        assertArrayEquals(new Object[]{null, "803"}, Js.call(reply -> sdk.sendTextMessage("hi", "0", 1, reply.promise())).rejection);
        assertArrayEquals(new Object[]{null, "803"}, Js.call(reply -> sdk.sendImageMessage(image.getPath(), "0", 1, reply.promise())).rejection);
    }

    @Test
    public void whatOtherAccountsSendReachesTheJsSide() {
        login("uma");
        // From vic, the server delivers one text, one system message and two custom notifications.
        // Only the notification whose content parses as JSON produces an event.
        server.receive("vic", SessionTypeEnum.P2P, "vic", "ping");
        server.receiveSystemMessage("vic", "uma", "friend request", "{}");
        server.receiveCustomNotification("vic", SessionTypeEnum.P2P, "vic", "{\"type\":\"typing\"}", null);
        server.receiveCustomNotification("vic", SessionTypeEnum.P2P, "vic", "not json", null);

        ReadableArray received = (ReadableArray) events("NIM_onRecvMessages").get(0);
        assertEquals("ping", map(received.toArrayList().get(0)).get("text"));
        assertEquals(true, map(received.toArrayList().get(0)).get("isReceivedMsg"));
        assertEquals(1, map(map(events("NIM_didUpdateRecentSession").get(0)).get("recentSession")).get("unreadCount"));
        assertEquals("friend request", map(events("NIM_onReceiveSystemMsg").get(0)).get("content"));
        assertEquals(1, events("NIM_onReceiveCustomMsg").size());
        // The custom event's payload is the parsed JSON content.
        assertEquals("{type=typing}", events("NIM_onReceiveCustomMsg").get(0).toString());
    }

    @Test
    public void conversationsListSessionsCountUnreadAndPageHistory() {
        login("wes");
        // yao's message adds a second session, so "before" is the unread total across both
        // sessions.
        server.receive("yao", SessionTypeEnum.P2P, "yao", "other");
        IMMessage[] m = new IMMessage[6];
        // m[i] holds the message with text "m" plus i, for i from 1 to 5.
        for (int i = 1; i <= 5; i++) m[i] = server.receive("xia", SessionTypeEnum.P2P, "xia", "m" + i);
        int before = (Integer) Js.call(conversations::allUnreadCount).args[1];

        // Pages go backwards two at a time. A null anchor starts at the newest message, and each
        // later anchor returns the two messages before it, oldest first. m4 gives m2 and m3, m2
        // gives m1, and m1, with nothing older, gives null.
        assertEquals("[m4, m5]", page(null));
        Js.call(reply -> conversations.messagesInSession("yao", null, 2, 0, reply));
        assertEquals("[m2, m3]", page(m[4].getUuid()));
        assertEquals("[m1]", page(m[2].getUuid()));
        assertEquals("null", page(m[1].getUuid()));

        Object recent = Js.call(conversations::allRecentSessions).args[1];
        Map<String, Object> newest = map(((ReadableArray) recent).toArrayList().get(0));
        assertEquals("m5", map(newest.get("lastMessage")).get("text"));
        // xia's session is the newest one, ending with m5 and holding all five of its messages
        // unread.
        assertEquals(5, newest.get("unreadCount"));

        conversations.markAllMessagesReadInSession("xia", 0);
        // Marking xia's session read takes exactly its five messages off the total.
        assertEquals(before - 5, Js.call(conversations::allUnreadCount).args[1]);
    }

    /** The texts of a page of two messages in xia's session, older than the given one. */
    private String page(String messageId) {
        Object page = Js.call(reply -> conversations.messagesInSession("xia", messageId, 2, 0, reply)).args[1];
        // A page with no messages comes back as null, which is turned into the text "null" so it
        // compares like the others.
        if (page == null) return "null";
        List<Object> texts = new ArrayList<>();
        for (Object message : ((ReadableArray) page).toArrayList()) texts.add(map(message).get("text"));
        return texts.toString();
    }

    /** The team whose id a created team's map holds. */
    private Team created(Js.Reply reply) {
        // Returns the server's team whose id equals the teamId in the reply's second argument, or
        // null if none matches.
        for (Team team : server.queryTeamListBlock()) if (team.getId().equals(map(reply.args[1]).get("teamId"))) return team;
        return null;
    }

    @Test
    public void teamsAreCreatedListedFoundAndDismissed() {
        login("yan");
        WritableArray users = Arguments.createArray();
        users.pushString("zed");
        WritableMap option = Arguments.createMap();
        option.putString("name", "Hikers");
        // A team created from just a name gets normal type and includes the creator yan as well as
        // the invited zed.
        Team team = created(Js.call(reply -> teams.createTeam(option, users, "join us", reply)));
        assertEquals(TeamTypeEnum.Normal, team.type);
        assertEquals("[yan, zed]", team.members.toString());

        option.putString("announcement", "Sunday");
        option.putString("introduce", "We walk");
        option.putString("VerifyType", "Private");
        // The same options, extended with announcement, introduction and the text "Private" for
        // VerifyType, create an advanced team whose VerifyType field is the matching enum.
        Team advance = created(Js.call(reply -> teams.createAdvanceTeam(option, users, "join us", reply)));
        assertEquals(TeamTypeEnum.Advanced, advance.type);
        assertEquals(VerifyTypeEnum.Private, advance.fields.get(TeamFieldEnum.VerifyType));

        // A team message from zed makes allMyTeams list the team with that text as its
        // lastMessage.
        server.receive("zed", SessionTypeEnum.Team, team.getId(), "see you");
        Map<String, Object> listed = null;
        for (Object t : ((ReadableArray) Js.call(teams::allMyTeams).args[1]).toArrayList()) if (team.getId().equals(map(t).get("teamId"))) listed = map(t);
        assertEquals("see you", listed.get("lastMessage"));
        assertEquals("Hikers", listed.get("teamName"));

        String id = team.getId();
        // Dismissing resolves with a null error and a message. Afterwards, lookup fails with
        // NO_TEAM and a null team, and a second dismiss fails with NO_TEAM and a failure message.
        assertEquals("{teamId=" + id + ", teamName=Hikers}", Js.call(reply -> teams.teamById(id, reply)).args[1].toString());
        assertArrayEquals(new Object[]{null, "群已解散"}, Js.call(reply -> teams.dismissTeam(id, reply)).args);
        assertArrayEquals(new Object[]{ImService.NO_TEAM, null}, Js.call(reply -> teams.teamById(id, reply)).args);
        assertArrayEquals(new Object[]{ImService.NO_TEAM, "解散失败"}, Js.call(reply -> teams.dismissTeam(id, reply)).args);
    }

    @Test
    public void utilsConvertAsTheCodeMapsThem() {
        IMMessage text = MessageBuilder.createTextMessage("ivy", SessionTypeEnum.P2P, "yo");
        // The time is in milliseconds and becomes seconds, so 1500 gives a timestamp of 1.5. A
        // message built locally counts as outgoing.
        text.time = 1500;
        Map<String, Object> message = Utils.convertMessage(text).toHashMap();
        assertEquals(1.5, message.get("timestamp"));
        assertEquals(true, message.get("isOutgoingMsg"));
        assertEquals(0, message.get("messageType"));
        assertEquals("{}", message.get("messageObject").toString());
        assertEquals("{sessionId=ivy}", message.get("session").toString());

        // The contact keeps the unread count it was given, 4, and its last message is converted
        // with the uuid as messageId.
        Map<String, Object> contact = Utils.convertRecentContact(new RecentContact(text, 4)).toHashMap();
        assertEquals("{sessionId=ivy}", contact.get("session").toString());
        assertEquals(4, contact.get("unreadCount"));
        assertEquals(text.uuid, map(contact.get("lastMessage")).get("messageId"));

        // The time of 2000 ms becomes 2.0, and the system message comes out marked unread.
        assertEquals("{messageId=42, fromAccount=ivy, targetId=me, time=2.0, content=hi, attach=a, unread=true}",
                Utils.convertSystemMessage(new SystemMessage(42, "ivy", "me", 2000, "hi", "a")).toString());

        Map<String, Object> custom = Utils.convertCustomMessage(
                new CustomNotification("t1", SessionTypeEnum.Team, "ivy", 3000, "c", "push")).toHashMap();
        // A team notification gives session type 1, keeps its push text as apnsText and gets a
        // fixed notification config.
        assertEquals(1, custom.get("sessionType"));
        assertEquals("push", custom.get("apnsText"));
        assertEquals("{enablePush=true, enablePushNick=false, enableUnreadCount=true}",
                custom.get("customNotificationConfig").toString());

        assertEquals(10002, Utils.convertSessionType(SessionTypeEnum.ChatRoom));
    }
}
