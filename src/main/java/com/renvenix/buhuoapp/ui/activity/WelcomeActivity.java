package com.renvenix.buhuoapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.agreement.AgreementUrls;
import app.callback.ResponseCallback;
import app.common.AppInitializer;
import app.privacy.PrivacyHelper;

import com.renvenix.buhuoapp.ui.activity.base.BaseActivity;

/**
 * 启动页：先征得隐私政策同意，再进入主页面
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * 注销账号后重新从启动页开始（隐私同意已被清除）
     */
    public static void start2(Activity activity) {
        Intent it = new Intent(activity, WelcomeActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(it);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppApplication 只在已同意时初始化 SDK；首次同意后在这里补上
        final boolean accepted = PrivacyHelper.isPrivacyAccepted(this);
        PrivacyHelper.checkPrivacy(this, AgreementUrls.getPrivacyUrl(), AgreementUrls.getUserAgreementUrl(), new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                if (!accepted) {
                    AppInitializer.clearAllData(getApplicationContext());
                }
                MainActivity.start(activity);
                finish();
            }
        });
    }
}
