/*
 * Splash flow. It first makes sure the business global config is loaded, because the agreement
 * URLs come from it, then runs the privacy check. On acceptance it initialises the consent-gated
 * components and opens the main screen once a page manifest exists. The flow continues to the
 * privacy check whether preloading succeeds or fails. startMain is the only exit; it is called
 * directly or deferred until the first manifest request is answered.
 */
package com.renvenix.buhuoapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.agreement.AgreementUrls;
import app.callback.ResponseCallback;
import app.chat.share.H5CacheManager;
import app.common.AppInitializer;
import app.common.SessionCache;
import app.common.WebPreloader;
import app.privacy.PrivacyHelper;

import cn.apps.quicklibrary.custom.http.ResponseBean;

import com.renvenix.buhuoapp.ui.activity.base.BaseActivity;

/**
 * 启动页：先征得隐私政策同意，再进入主页面
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * 注销账号后重新从启动页开始（隐私同意已被清除）
     */
    public static void restart(Activity activity) {
        Intent it = new Intent(activity, WelcomeActivity.class);
        // Clearing the task drops every existing activity, so the flow starts again on an empty
        // back stack.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(it);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 协议地址来自业务全局配置：首次启动还没有时先取，再弹隐私弹框
        if (SessionCache.getInstance().getBusinessGlobalInfo() != null) {
            checkPrivacy();
        } else {
            WebPreloader.INSTANCE.preload(this, new ResponseCallback() {
                @Override
                public void onSuccess(Object result) {
                    checkPrivacy();
                }

                @Override
                public void onFailure(ResponseBean responseBean) {
                    checkPrivacy();
                }
            });
        }
    }

    private void checkPrivacy() {
        // AppApplication 只在已同意时初始化 SDK；首次同意后在这里补上
        final boolean accepted = PrivacyHelper.isPrivacyAccepted(this);
        PrivacyHelper.checkPrivacy(this, AgreementUrls.getPrivacyUrl(), AgreementUrls.getUserAgreementUrl(), new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                if (!accepted) {
                    AppInitializer.initAfterConsent(getApplicationContext());
                }
                // 首页和购物车创建时读取页面地址：还没有网页清单时等首次清单请求有了结果再进主页面
                if (SessionCache.getInstance().getConfigDto() != null) {
                    startMain();
                } else {
                    // The method reference is deferred and runs only once the manifest request has
                    // an answer.
                    H5CacheManager.getInstance().whenConfigAnswered(WelcomeActivity.this::startMain);
                }
            }
        });
    }

    private void startMain() {
        MainActivity.start(activity);
        // Finishing keeps the splash out of the back stack.
        finish();
    }
}
