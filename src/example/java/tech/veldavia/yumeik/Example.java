/*
 * Runs one Robolectric test that starts MainActivity and calls its modules the way the JS side
 * would, printing each call with its answer. The report service starts once in @BeforeClass,
 * because clients read its address from a system property when they are built. run goes through
 * the utility, share, analytics, upload and video modules, then chat for the IM modules,
 * FirExample.run for the report client and update for the app updater, in that order. update
 * relies on release 1, which FirExample.run publishes. started() reads the next activity the app
 * launched, so each use consumes one recorded intent.
 */
package tech.veldavia.yumeik;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.netease.nimlib.sdk.ImService;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.umeng.analytics.MobclickAgent;

import im.fir.sdk.FirExample;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import tech.veldavia.rn.rnnim.NIMConversationManager;
import tech.veldavia.rn.rnnim.NIMSDK;
import tech.veldavia.rn.rnnim.NIMTeamManager;
import tech.veldavia.yumeik.rct.RCTAppUpdater;
import tech.veldavia.yumeik.rct.RCTNativeUtils;
import tech.veldavia.yumeik.rct.RCTQN;
import tech.veldavia.yumeik.rct.RCTShare;
import tech.veldavia.yumeik.rct.RCTUMeng;
import tech.veldavia.yumeik.rct.RCTVideoWebView;
import tech.veldavia.yumeik.view.TitleBar;

/** The README's start: starts MainActivity and calls its modules as the JS side would. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private MainActivity app;

    @BeforeClass
    public static void startService() throws Exception {
        FirExample.startService();
    }

    private static void say(String call, Object answer) {
        System.out.println(call + " -> " + answer);
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void run() throws Exception {
        app = Js.start();
        say("MainActivity's modules", app.modules.keySet());

        say("RCTNativeUtils.uuid", Js.call(((RCTNativeUtils) Js.module(app, "RCTNativeUtils"))::uuid));
        ((RCTShare) Js.module(app, "RCTShare")).sendMessage(Js.map("description", "Yumeik", "webpageUrl", "http://example.org/1"));
        // Reads the sms_body extra of the intent that sendMessage started.
        say("RCTShare.sendMessage, sms_body", started().getStringExtra("sms_body"));
        ((RCTUMeng) Js.module(app, "RCTUMeng")).clickEvent("banner_click", Js.map("page", "home"));
        // Takes the newest recorded analytics event and prints its first two entries.
        Object[] event = MobclickAgent.events.get(MobclickAgent.events.size() - 1);
        say("RCTUMeng.clickEvent, recorded", event[0] + " " + event[1]);

        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "image bytes".getBytes());
        File bucket = Files.createTempDirectory("qiniu-bucket").toFile();
        // The qiniu.bucket property names a temporary folder, whose listing is printed after both
        // uploads.
        System.setProperty("qiniu.bucket", bucket.getPath());
        RCTQN qiniu = Js.module(app, "QiNiu");
        // Tries a token and then an empty one, so both answers are printed.
        for (String token : new String[]{"token", ""}) {
            say("QiNiu.QNUpLoad with token '" + token + "'",
                    Js.call(reply -> qiniu.QNUpLoad("file://" + photo, token, reply.promise())));
        }
        say("the bucket " + bucket + " holds", Arrays.toString(bucket.list()));

        WritableMap params = Js.map("name", "Trailer");
        params.putMap("source", Js.map("uri", "http://example.org/video"));
        ((RCTVideoWebView) Js.module(app, "VideoWebView")).toVideoView(params);
        // Builds the page from the intent that toVideoView started, because Robolectric records
        // started activities without launching them.
        VideoWebView page = Robolectric.buildActivity(VideoWebView.class, started()).setup().get();
        TitleBar bar = page.findViewById(R.id.title_bar);
        say("VideoWebView.toVideoView", "title '" + bar.getTitleText() + "' loading "
                + shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Clicking the title bar's left button should finish the page, and isFinishing shows
        // whether it did.
        bar.findViewById(R.id.left_button).performClick();
        say("TitleBar's back arrow, page finishing", page.isFinishing());

        chat();
        FirExample.run(app);
        update();
    }

    /** The NIM modules against the in-memory IM service, with bob on its server side. */
    private void chat() throws Exception {
        ImService server = NIMClient.getService(ImService.class);
        // The account must exist before the login loop. The wrong token goes first, so both a
        // failed and a successful login are printed.
        server.register("ann", "secret");
        NIMSDK sdk = Js.module(app, "NIMSDK");
        for (String token : new String[]{"guess", "secret"}) {
            say("NIMSDK.login with token " + token, Js.call(reply -> sdk.login("ann", token, reply.promise())));
        }
        say("NIMSDK.sendTextMessage", Js.call(reply -> sdk.sendTextMessage("hello bob", "bob", 0, reply.promise())));
        File image = File.createTempFile("picture", ".png");
        // A 10000-byte file of zeros serves as the image's content.
        Files.write(image.toPath(), new byte[10000]);
        say("NIMSDK.sendImageMessage", Js.call(reply -> sdk.sendImageMessage(image.getPath(), "bob", 0, reply.promise())));
        // The server side delivers a text message, a system message and a custom notification. The
        // loop below then prints every event the app recorded for the JS side, as name and
        // payload.
        server.receive("bob", SessionTypeEnum.P2P, "bob", "hi ann");
        server.receiveSystemMessage("bob", "ann", "bob wants to be friends", null);
        server.receiveCustomNotification("bob", SessionTypeEnum.P2P, "bob", "{\"type\":\"typing\"}", null);
        for (Object[] event : app.reactContext.events) say("event " + event[0], event[1]);

        NIMConversationManager conversations = Js.module(app, "NIMConversationManager");
        say("NIMConversationManager.allRecentSessions", Js.call(conversations::allRecentSessions));
        String anchor = null;
        // Fetches two pages of at most 2 messages. The first page has no anchor, and the next is
        // anchored at the messageId of the first message on the previous page. args[1] is read as
        // the message array, so each page must hold at least one message.
        for (int page = 0; page < 2; page++) {
            // Copied into a local that isn't reassigned, because the lambda can't capture anchor,
            // which the loop changes.
            String messageId = anchor;
            Js.Reply messages = Js.call(reply -> conversations.messagesInSession("bob", messageId, 2, 0, reply));
            say("NIMConversationManager.messagesInSession, messageId " + messageId, messages);
            anchor = ((ReadableMap) ((ReadableArray) messages.args[1]).toArrayList().get(0)).getString("messageId");
        }
        say("NIMConversationManager.allUnreadCount", Js.call(conversations::allUnreadCount));
        // The two allUnreadCount lines around this call show the unread count before and after
        // marking the session read.
        conversations.markAllMessagesReadInSession("bob", 0);
        say("after markAllMessagesReadInSession, allUnreadCount", Js.call(conversations::allUnreadCount));

        NIMTeamManager teams = Js.module(app, "NIMTeamManager");
        WritableArray users = Arguments.createArray();
        users.pushString("bob");
        Js.Reply team = Js.call(reply -> teams.createAdvanceTeam(Js.map("name", "Weekend", "VerifyType", "Free"),
                users, "come along", reply));
        say("NIMTeamManager.createAdvanceTeam", team);
        // args[1] of the create reply is read as a map holding teamId. That id is used for the
        // team message, the dismissal and the lookup below.
        String teamId = ((ReadableMap) team.args[1]).getString("teamId");
        server.receive("bob", SessionTypeEnum.Team, teamId, "see you saturday");
        say("NIMTeamManager.allMyTeams", Js.call(teams::allMyTeams));
        say("NIMTeamManager.dismissTeam", Js.call(reply -> teams.dismissTeam(teamId, reply)));
        // Looks the team up after dismissal to show what a dismissed team's lookup answers.
        say("NIMTeamManager.teamById after that", Js.call(reply -> teams.teamById(teamId, reply)));
        sdk.logout();
    }

    /** RCTAppUpdater against the service stand-in, which holds release 1.0, then 2.0. */
    private void update() throws Exception {
        RCTAppUpdater updater = Js.module(app, "RCTAppUpdater");
        // Release 1 already exists from FirExample.run, and release 2 is published on the second
        // pass. The two checks therefore print the answer with only 1.0 and then with 2.0, each
        // with the message of the newest alert dialog.
        for (int code = 1; code <= 2; code++) {
            if (code == 2) FirExample.publish(2, "2.0");
            say("RCTAppUpdater.checkUpdate with release " + code + " published",
                    Js.call(reply -> updater.checkUpdate(false, reply.promise())) + ", dialog: "
                            + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] installer = new Intent[1];
        // The intent is stored inside the condition because started() pops each intent, so a later
        // call would not return it again.
        Js.waitFor(() -> (installer[0] = started()) != null);
        // The intent's data is a file path, and that file should hold the text that publish wrote,
        // here "apk 2.0".
        say("更新 downloads and starts the installer", installer[0] + ", file holds '"
                + new String(Files.readAllBytes(new File(installer[0].getData().getPath()).toPath())) + "'");
    }
}
