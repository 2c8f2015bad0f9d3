package tech.veldavia.yumeik;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.netease.nimlib.sdk.ImService;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.umeng.analytics.MobclickAgent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import im.fir.sdk.FirExample;

import java.io.File;
import java.nio.file.Files;

import tech.veldavia.rn.rnnim.NIMConversationManager;
import tech.veldavia.rn.rnnim.NIMSDK;
import tech.veldavia.rn.rnnim.NIMTeamManager;
import tech.veldavia.yumeik.rct.RCTNativeUtils;
import tech.veldavia.yumeik.rct.RCTQN;
import tech.veldavia.yumeik.rct.RCTShare;
import tech.veldavia.yumeik.rct.RCTUMeng;
import tech.veldavia.yumeik.rct.RCTVideoWebView;
import tech.veldavia.yumeik.view.TitleBar;

/** The README's start: starts MainActivity and calls its modules as the JS side would. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @BeforeClass
    public static void startService() throws Exception {
        FirExample.startService();
    }

    @Test
    public void run() throws Exception {
        MainActivity app = Js.start();
        System.out.println("modules: " + app.modules.keySet());

        Js.Reply uuid = new Js.Reply();
        ((RCTNativeUtils) Js.module(app, "RCTNativeUtils")).uuid(uuid);
        System.out.println("RCTNativeUtils.uuid -> " + uuid);

        WritableMap share = Arguments.createMap();
        share.putString("description", "Yumeik");
        share.putString("webpageUrl", "http://example.org/item/1");
        ((RCTShare) Js.module(app, "RCTShare")).sendMessage(share);
        System.out.println("RCTShare.sendMessage -> sms_body: " + nextStarted().getStringExtra("sms_body"));

        WritableMap props = Arguments.createMap();
        props.putString("page", "home");
        ((RCTUMeng) Js.module(app, "RCTUMeng")).clickEvent("banner_click", props);
        Object[] event = MobclickAgent.events.get(MobclickAgent.events.size() - 1);
        System.out.println("RCTUMeng.clickEvent -> recorded " + event[0] + " " + event[1]);

        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "image bytes".getBytes());
        Js.Reply upload = new Js.Reply();
        ((RCTQN) Js.module(app, "QiNiu")).QNUpLoad("file://" + photo, "token", upload.promise());
        System.out.println("QiNiu.QNUpLoad -> " + upload.await() + ", bucket "
                + System.getProperty("qiniu.bucket", System.getProperty("java.io.tmpdir") + "/qiniu-bucket"));
        Js.Reply noToken = new Js.Reply();
        ((RCTQN) Js.module(app, "QiNiu")).QNUpLoad("file://" + photo, "", noToken.promise());
        System.out.println("QiNiu.QNUpLoad without token -> " + noToken.await());

        WritableMap source = Arguments.createMap();
        source.putString("uri", "http://example.org/video");
        WritableMap params = Arguments.createMap();
        params.putString("name", "Trailer");
        params.putMap("source", source);
        ((RCTVideoWebView) Js.module(app, "VideoWebView")).toVideoView(params);
        Intent intent = nextStarted();
        VideoWebView page = Robolectric.buildActivity(VideoWebView.class, intent).setup().get();
        TitleBar bar = page.findViewById(R.id.title_bar);
        System.out.println("VideoWebView.toVideoView -> " + intent.getComponent().getShortClassName()
                + " title '" + bar.getTileText() + "' loading "
                + shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        bar.setTextView(3);
        bar.findViewById(R.id.left_button).performClick();
        System.out.println("TitleBar badge " + ((android.widget.TextView) bar.findViewById(R.id.num)).getText()
                + ", back arrow finishes the page: " + page.isFinishing());

        chat(app);
        FirExample.run(app);
    }

    /** The NIM modules against the in-memory IM service, with a second account on its server side. */
    private void chat(MainActivity app) throws Exception {
        ImService server = NIMClient.getService(ImService.class);
        server.register("ann", "secret");
        NIMSDK sdk = Js.module(app, "NIMSDK");
        Js.Reply login = new Js.Reply();
        sdk.login("ann", "secret", login.promise());
        System.out.println("NIMSDK.login -> " + login.await());
        Js.Reply wrong = new Js.Reply();
        sdk.login("ann", "guess", wrong.promise());
        System.out.println("NIMSDK.login with a wrong token -> " + wrong.await());

        Js.Reply text = new Js.Reply();
        sdk.sendTextMessage("hello bob", "bob", 0, text.promise());
        System.out.println("NIMSDK.sendTextMessage -> " + text.await());
        File image = File.createTempFile("picture", ".png");
        Files.write(image.toPath(), new byte[10000]);
        Js.Reply sent = new Js.Reply();
        sdk.sendImageMessage(image.getPath(), "bob", 0, sent.promise());
        System.out.println("NIMSDK.sendImageMessage -> " + sent.await());
        server.receive("bob", SessionTypeEnum.P2P, "bob", "hi ann");
        server.receiveSystemMessage("bob", "ann", "bob wants to be friends", null);
        server.receiveCustomNotification("bob", SessionTypeEnum.P2P, "bob", "{\"type\":\"typing\"}", null);
        for (Object[] event : app.reactContext.events) System.out.println("event " + event[0] + " " + event[1]);

        NIMConversationManager conversations = Js.module(app, "NIMConversationManager");
        Js.Reply recent = new Js.Reply();
        conversations.allRecentSessions(recent);
        System.out.println("NIMConversationManager.allRecentSessions -> " + recent);
        Js.Reply unread = new Js.Reply();
        conversations.allUnreadCount(unread);
        System.out.println("NIMConversationManager.allUnreadCount -> " + unread);
        Js.Reply page = new Js.Reply();
        conversations.messagesInSession("bob", null, 2, 0, page);
        System.out.println("NIMConversationManager.messagesInSession, first page -> " + page);
        Js.Reply older = new Js.Reply();
        conversations.messagesInSession("bob", "older", 2, 0, older);
        System.out.println("NIMConversationManager.messagesInSession, next page -> " + older);
        conversations.markAllMessagesReadInSession("bob", 0);
        Js.Reply read = new Js.Reply();
        conversations.allUnreadCount(read);
        System.out.println("after markAllMessagesReadInSession, allUnreadCount -> " + read);

        NIMTeamManager teams = Js.module(app, "NIMTeamManager");
        WritableMap option = Arguments.createMap();
        option.putString("name", "Weekend");
        option.putString("VerifyType", "Free");
        WritableArray users = Arguments.createArray();
        users.pushString("bob");
        Js.Reply team = new Js.Reply();
        teams.createAdvanceTeam(option, users, "come along", team);
        System.out.println("NIMTeamManager.createAdvanceTeam -> " + team);
        String teamId = ((Team) team.args[1]).getId();
        server.receive("bob", SessionTypeEnum.Team, teamId, "see you saturday");
        Js.Reply mine = new Js.Reply();
        teams.allMyTeams(mine);
        System.out.println("NIMTeamManager.allMyTeams -> " + mine);
        Js.Reply dismissed = new Js.Reply();
        teams.dismissTeam(teamId, dismissed);
        System.out.println("NIMTeamManager.dismissTeam -> " + dismissed);
        Js.Reply gone = new Js.Reply();
        teams.teamById(teamId, gone);
        System.out.println("NIMTeamManager.teamById after dismissal -> " + gone);
        sdk.logout();
    }
}
