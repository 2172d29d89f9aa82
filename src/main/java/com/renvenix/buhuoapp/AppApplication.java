/*
 * Application subclass that sets up process-wide state at startup: attachBaseContext installs
 * MultiDex and records the start time, then onCreate sets the base URL, runs initSdk, runs the
 * initializer's pre-init step, and runs the post-consent setup only when privacy consent is
 * already accepted. initSdk fills the shared AppContext and the link-handler activity class names
 * before ComponentManager is initialized.
 */
package com.renvenix.buhuoapp;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import appkit.shared.app.AppConstants;
import app.common.AppInitializer;

import cn.brivirix.web.WebViewActivity;

import com.renvenix.buhuoapp.ui.activity.SystemWebviewActivity;

import app.privacy.PrivacyHelper;
import app.ui.core.AppContext;
import app.ui.core.ComponentManager;
import common.core.sdk.module.init.ModuleInitializer;
import app.util.LinkClickMethod;
import app.util.Logger;

public class AppApplication extends Application {
    public static long startTime;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        // Taken after MultiDex.install, so it records in epoch milliseconds when the base context
        // was attached.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setBaseUrl(AppConstants.BASE_URL);
        initSdk();
        AppInitializer.preInit(this);
        // Without accepted consent, initAfterConsent is not run at this point.
        if (PrivacyHelper.isPrivacyAccepted(this)) {
            AppInitializer.initAfterConsent(this);
        }
    }

    public final void initSdk() {
        AppContext.setApplication(this);
        AppContext.setContext(this);
        AppContext.setChannel("release");
        AppContext.setBuildTime("2022/03/05 12:16:18");
        Logger.getInstance(this);
        ModuleInitializer.initModules(this);  //初始化依赖模块
        // Both activity class names are set before ComponentManager.init runs.
        LinkClickMethod.webViewClassName = WebViewActivity.class.getName();
        LinkClickMethod.systemWebViewClassName = SystemWebviewActivity.class.getName();
        ComponentManager.getInstance().init(this);
    }
}
