package tech.veldavia.yumeik;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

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
    }
}
