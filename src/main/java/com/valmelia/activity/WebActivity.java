/*
 * Shows the page named by the "url" intent extra in a WebView with JavaScript enabled. It also
 * holds the static share fields that the share dialog reads.
 */
package com.valmelia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valmelia.hebeiweixian.R;

/**
 * 网页界面；分享数据也经由这里的静态字段传给分享对话框
 */
public class WebActivity extends Activity {
    public static String share_id = "";
    public static String shortVideoID = "";
    public static String share_title = "";
    public static String share_img = "";
    public static String share_content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
