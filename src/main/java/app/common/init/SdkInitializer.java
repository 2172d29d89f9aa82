/*
 * Starts third-party SDKs: Umeng with push, NIM, the X5 preload, and libraries for QQ sharing,
 * image preview, SVGA and a Huawei hook. initSdks splits its work across new threads, while
 * initLibraries runs each step in turn on the calling thread. Most steps log their elapsed
 * milliseconds through Logger.logTest.
 */
package app.common.init;

import android.app.Application;
import android.content.Context;

import app.ui.core.AppContext;
import app.common.AppPreferences;
import app.common.GlideImageListener;
import app.common.LoginFlowUtil;
import app.common.QbSdkHelper;
import app.common.QqShare;
import app.jsbridge.WebViewUtils;
import app.util.AppUtil;
import app.util.Logger;
import compat.huawei.LoadedApkHook;
import com.previewlibrary.ZoomMediaLoader;

import com.renvenix.buhuoapp.R;
import com.opensource.svgaplayer.SVGAParser;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import cn.brivirix.nim.util.NimInitUtil;

public class SdkInitializer {

    /**
     * Only delegates to initUmengPush, so it does the full init plus push registration.
     */
    public static void initUmeng(Context context) {
        SdkInitializer.initUmengPush(context);
    }

    /**
     * Umeng and the QbSdk preload each run on a thread of their own. NIM runs on the calling
     * thread and has finished when this method returns.
     */
    public static void initSdks(final Context context) {

        //友盟
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Timed on the Umeng thread itself, so it covers only that work, not NIM or X5.
                long time = System.currentTimeMillis();
                SdkInitializer.initUmeng(context);
                // Logged from the Umeng thread, so it may appear after later log lines from the
                // caller.
                Logger.logTest("initUmeng CostTimes: " + (System.currentTimeMillis() - time));
            }
        }).start();

        //云信
        long time = System.currentTimeMillis();
        // Blocks the caller. The QbSdk thread below starts only after this call returns.
        NimInitUtil.initNim(context);
        // Elapsed milliseconds for NIM on the calling thread.
        Logger.logTest("initNim CostTimes: " + (System.currentTimeMillis() - time));

        // The X5 preload runs only in the main process. Umeng and NIM run in every process that
        // calls initSdks.
        if (AppUtil.isMainProcess(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Times only the preloadData call on this thread.
                    long time = System.currentTimeMillis();
                    // No callback is given, so the X5 result is only logged inside QbSdkHelper.
                    QbSdkHelper.preloadData(context, null);
                    // Logged from the X5 thread after preloadData returns.
                    Logger.logTest("iniQbSdk CostTimes: " + (System.currentTimeMillis() - time));
                }
            }).start();
        }
    }

    public static void initUmengPush(final Context context) {
        // The key and channel must match the ones passed to UMConfigure.preInit in preInitUmeng.
        UMConfigure.init(context, context.getString(R.string.umeng_app_key), LoginFlowUtil.getUmengChannel(context), UMConfigure.DEVICE_TYPE_PHONE, context.getString(R.string.umeng_message_secret));
        // AUTO page mode lets the SDK collect page views by itself.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        // register and the click handler below both apply to this one agent from
        // PushAgent.getInstance.
        PushAgent mPushAgent = PushAgent.getInstance(context);
        Logger.logMixPush("mPushAgent.register");
        // Registration completes asynchronously. The device token is stored only on success, so it
        // may be absent until then, and a failure is only logged.
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                Logger.logMixPush("注册成功：deviceToken：-------->  " + deviceToken);
                AppPreferences.setDeviceToken(context, deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                // The two failure strings are logged as they come, and nothing is retried.
                Logger.logMixPush("注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });

        /**
         * 使用完全自定义处理
         **/
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            /**
             * 自定义消息的回调方法
             **/
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // Custom actions are only logged, and no page opens.
                Logger.logMixPush("dealWithCustomAction: " + msg.custom);
            }


            /**
             * 设置参数点击消息打开应用主页
             **/
            @Override
            public void launchApp(Context context, UMessage msg) {
                // Keeps the default of launching the app.
                super.launchApp(context, msg);
            }

            /**
             * 设置参数点击消息打开应用内指定页面（自定义Activity）
             **/
            @Override
            public void openActivity(Context context, UMessage msg) {
                // Keeps the default handling.
                super.openActivity(context, msg);
            }

            /**
             * 点击消息打开消息中的网址
             **/
            @Override
            public void openUrl(Context context, UMessage msg) {
                // Opens the pushed URL in the app's own WebView instead of using the handler's
                // default.
                WebViewUtils.openWebView(context, msg.url);
            }
        });

    }

    /**
     * 初始化第三方库
     */
    public static void initLibraries(final Context context) {

        long time = System.currentTimeMillis();
        Logger.logTest("ZXingLibrary CostTimes: " + (System.currentTimeMillis() - time));

        // Each step below resets time, so its log shows only that step's cost.
        time = System.currentTimeMillis();
        // Initializes QQ sharing on the shared QqShare instance.
        QqShare.getInstance().init(context);
        Logger.logTest("QQHelper CostTimes: " + (System.currentTimeMillis() - time));

        time = System.currentTimeMillis();
        // Must run before any image preview opens, so that previews load through
        // GlideImageListener.
        ZoomMediaLoader.getInstance().init(new GlideImageListener());
        Logger.logTest("ZoomMediaLoader CostTimes: " + (System.currentTimeMillis() - time));

        time = System.currentTimeMillis();
        // Initializes the shared SVGA parser with the context.
        SVGAParser.Companion.shareParser().init(context);
        Logger.logTest("SVGAParser CostTimes: " + (System.currentTimeMillis() - time));

        //适配华为
        time = System.currentTimeMillis();
        // Requires AppContext.getApplication() to be set. The cast throws ClassCastException if it
        // returns anything other than an Application.
        LoadedApkHook.install((Application) AppContext.getApplication());
        Logger.logTest("LoadedApkHuaWei CostTimes: " + (System.currentTimeMillis() - time));
    }

    /**
     * Lightweight Umeng pre-initialization using the same key and channel as initUmengPush. The
     * full UMConfigure.init happens there.
     */
    public static void preInitUmeng(Context context) {
        // Runs UMConfigure.preInit only. It makes no push registration and sets no page mode.
        UMConfigure.preInit(context, context.getString(R.string.umeng_app_key), LoginFlowUtil.getUmengChannel(context));
    }
}
