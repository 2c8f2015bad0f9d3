package tech.veldavia.yumeik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import tech.veldavia.yumeik.view.TitleBar;

/**
 * Shows a page opened from JS: the title bar with the title and a back arrow, and a web view that
 * loads the html when there is some, else the url, by POST with the body when the method is POST,
 * else with the request headers.
 */
public class VideoWebView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_web_view);
        Intent intent = getIntent();

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText(intent.getStringExtra("title"));
        titleBar.setLeftBack();

        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        String html = intent.getStringExtra("html");
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(html)) {
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } else if ("POST".equalsIgnoreCase(intent.getStringExtra("method"))) {
            webView.postUrl(url, intent.getStringExtra("body").getBytes(StandardCharsets.UTF_8));
        } else {
            webView.loadUrl(url, (Map<String, String>) intent.getSerializableExtra("header"));
        }
    }
}
