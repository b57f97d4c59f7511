/*
 * Shows the web page named by the starting intent's "url" extra in a WebView that is built in code
 * and used as the whole content view, with no layout file.
 */
package com.example.callandchargemodule.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示广告链接(extra "url")
 */
public class BrowserActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        // 链接在本页面内打开
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }
}
