/*
 * Robolectric tests of the app's own bridge modules and of the page they open. Each module is
 * fetched from the started app by its JS name and called directly. Calls that answer through a
 * callback or promise run under Js.call. Calls that start an activity are checked through the next
 * intent Robolectric recorded, and the web page is then built from that intent. A custom WebView
 * shadow is installed for the class so POST loads can be checked.
 */
package tech.veldavia.yumeik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.react.bridge.WritableMap;
import com.umeng.analytics.MobclickAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import tech.veldavia.yumeik.rct.RCTNativeUtils;
import tech.veldavia.yumeik.rct.RCTQN;
import tech.veldavia.yumeik.rct.RCTShare;
import tech.veldavia.yumeik.rct.RCTUMeng;
import tech.veldavia.yumeik.rct.RCTVideoWebView;
import tech.veldavia.yumeik.view.TitleBar;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppModulesTest.PostingWebView.class)
public class AppModulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final MainActivity app = Js.start();

    /**
     * Takes the next activity intent the application started, in start order, or null once none
     * remain.
     */
    private static Intent nextStarted() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void uuidCallsBackWithANewUuidEachTime() {
        RCTNativeUtils utils = Js.module(app, "RCTNativeUtils");
        // The error slot is null, and the string survives UUID parsing unchanged, so it is in
        // canonical lower-case form. A second call returns a different value.
        Object[] first = Js.call(utils::uuid).args;
        assertNull(first[0]);
        assertEquals(first[1], UUID.fromString((String) first[1]).toString());
        assertNotEquals(first[1], Js.call(utils::uuid).args[1]);
    }

    @Test
    public void sendMessageOpensTheSmsComposer() {
        RCTShare share = Js.module(app, "RCTShare");
        share.sendMessage(Js.map("description", "Look", "webpageUrl", "http://example.org/a"));
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("vnd.android-dir/mms-sms", intent.getType());
        // The SMS body joins the description, the URL and a fixed suffix with spaces.
        assertEquals("Look http://example.org/a 点击网址,查看详情", intent.getStringExtra("sms_body"));
    }

    @Test
    public void clickEventRecordsTheEventWithItsProperties() {
        RCTUMeng umeng = Js.module(app, "RCTUMeng");
        umeng.clickEvent("buy", Js.map("item", "tea", "count", "2"));
        // The analytics stub keeps each event as a name and its properties, so the last entry is
        // this click, with the properties as a plain map.
        Object[] event = MobclickAgent.events.get(MobclickAgent.events.size() - 1);
        assertEquals("buy", event[0]);
        assertEquals(java.util.Map.of("item", "tea", "count", "2"), event[1]);
    }

    @Test
    public void uploadStoresTheFileUnderAUuidKeyOrRejects() throws Exception {
        File bucket = folder.newFolder("bucket");
        // The upload stub writes into the folder named by qiniu.bucket. Success resolves with 200
        // and stores the bytes under a 36-character UUID name that keeps the source's extension.
        System.setProperty("qiniu.bucket", bucket.getPath());
        File photo = folder.newFile("photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        RCTQN qn = Js.module(app, "QiNiu");

        assertArrayEquals(new Object[]{200}, Js.call(reply -> qn.QNUpLoad("file://" + photo, "token", reply.promise())).args);
        File[] stored = bucket.listFiles();
        assertEquals(1, stored.length);
        assertTrue(stored[0].getName().matches("[0-9a-f-]{36}\\.jpg"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(stored[0].toPath()));

        Object[] missing = Js.call(reply -> qn.QNUpLoad("file://" + bucket + "/gone.png", "token", reply.promise())).rejection;
        assertEquals("uplod to qiniu fail", missing[0]);
        assertTrue(((String) missing[1]).startsWith("file not found"));
    }

    /**
     * Opens the page through the VideoWebView module with the title "Trailer" and the given
     * source. It checks that the started intent targets VideoWebView, then creates that activity
     * from the intent.
     */
    private VideoWebView openPage(WritableMap source) {
        WritableMap params = Js.map("name", "Trailer");
        params.putMap("source", source);
        ((RCTVideoWebView) Js.module(app, "VideoWebView")).toVideoView(params);
        Intent intent = nextStarted();
        assertEquals(VideoWebView.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoWebView.class, intent).setup().get();
    }

    private static ShadowWebView web(VideoWebView page) {
        return shadowOf((WebView) page.findViewById(R.id.web_view));
    }

    @Test
    public void toVideoViewOpensThePageWithTitleAndContent() {
        // An html source is loaded as data. A uri with headers is loaded as a GET with those
        // headers. A POST source sends its body to the uri.
        VideoWebView html = openPage(Js.map("html", "<p>hi</p>"));
        assertEquals("Trailer", ((TitleBar) html.findViewById(R.id.title_bar)).getTitleText());
        assertEquals("<p>hi</p>", web(html).getLastLoadDataWithBaseURL().data);

        WritableMap source = Js.map("uri", "http://example.org/v");
        source.putMap("header", Js.map("Referer", "http://example.org"));
        ShadowWebView get = web(openPage(source));
        assertEquals("http://example.org/v", get.getLastLoadedUrl());
        assertEquals("{Referer=http://example.org}", get.getLastAdditionalHttpHeaders().toString());

        VideoWebView post = openPage(Js.map("uri", "http://example.org/p", "method", "POST", "body", "a=1"));
        // The custom shadow holds the posted URL and body, joined by a space.
        PostingWebView posted = org.robolectric.shadow.api.Shadow.extract(post.findViewById(R.id.web_view));
        assertEquals("http://example.org/p a=1", posted.posted);
    }

    @Test
    public void titleBarPassesClicksAndShowsTheBadge() {
        VideoWebView page = openPage(Js.map("html", "x"));
        TitleBar bar = page.findViewById(R.id.title_bar);
        StringBuilder heard = new StringBuilder();
        bar.setTitleText("Now");
        bar.setRightClickListener(v -> heard.append("right "));
        bar.setTitleClickListener(v -> heard.append("title "));
        bar.setRightNumClickListener(v -> heard.append("num"));
        // setTextView(7) puts 7 in the badge and makes the badge's frame visible.
        bar.setTextView(7);

        // Clicks on the right button, the title and the badge each reach their own listener, in
        // that order.
        bar.getRightButton().performClick();
        bar.findViewById(R.id.text_title).performClick();
        TextView num = bar.findViewById(R.id.num);
        num.performClick();
        assertEquals("right title num", heard.toString());
        assertEquals("7", num.getText().toString());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.framelayout).getVisibility());
        assertEquals("Now", bar.getTitleText());

        // The back arrow set up by the page finishes the activity.
        bar.findViewById(R.id.left_button).performClick();
        assertTrue(page.isFinishing());
    }

    /** Keeps what WebView.postUrl was given, which Robolectric's own shadow drops. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String posted;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            posted = url + " " + new String(postData);
        }
    }
}
