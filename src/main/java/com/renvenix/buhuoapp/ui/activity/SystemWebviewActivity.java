/*
 * Loads the URL from the weburl extra into a plain WebView that fills the screen; without the
 * extra the page stays blank.
 */
package com.renvenix.buhuoapp.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvenix.buhuoapp.ui.activity.base.BaseActivity;

/**
 * Shows a link from text in the system WebView, without the bridge.
 */
public class SystemWebviewActivity extends BaseActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // A default WebViewClient keeps link navigation inside this WebView instead of passing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("weburl");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
