/*
 * Shows the about screen: a version line built from the app name, links to the user and privacy
 * agreements, and a hidden entry to the test screen on non-release builds. Clicks on all four
 * bound views land in the single onClick below.
 */
package com.renvenix.buhuoapp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.agreement.AgreementUrls;
import app.jsbridge.WebViewUtils;
import app.ui.core.AppContext;

import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.ui.activity.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();

    }

    public final void initView() {
        TextView vVersion = findViewById(R.id.tv_version);
        // The format string receives the app name and the fixed text "1.0.0" as its two arguments.
        vVersion.setText(AppContext.formatString(R.string.mine_about_version,
                AppContext.getString(R.string.app_name),"1.0.0"));

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_logo).setOnClickListener(this);
        findViewById(R.id.view_user_protocol).setOnClickListener(this);
        findViewById(R.id.view_privacy_protocol).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.iv_logo:
                // Tapping the logo opens TestActivity only when AppContext.isRelease() is false;
                // in a release build the click does nothing.
                if (!AppContext.isRelease()) {
                    TestActivity.start(context);
                }
                break;
            case R.id.view_user_protocol:
                WebViewUtils.openWebView(activity, AgreementUrls.getUserAgreementUrl());
                break;
            case R.id.view_privacy_protocol:
                WebViewUtils.openWebView(activity, AgreementUrls.getPrivacyUrl());
                break;
            // iv_back and any other id fall through to BaseActivity's onClick.
            default:
                super.onClick(v);
                break;
        }

    }
}
