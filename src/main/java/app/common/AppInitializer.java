/*
 * Static entry points for app start-up. preInit sets up one SDK and the HTTP client.
 * initAfterConsent clears the cache, preloads the manifest and initialises the remaining SDKs.
 * scheduleInit later reads a kept link and passes it to LoginFlowUtil.handleScheme. The
 * initialized flag is public shared state that nothing here reads or writes.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import app.callback.ResponseCallback;
import app.common.init.HttpConfig;
import app.common.init.SdkInitializer;
import app.jsbridge.WebViewUtils;
import app.util.CacheUtil;
import app.util.StringUtils;

import cn.apps.quicklibrary.custom.http.ResponseBean;

public class AppInitializer {

    public static boolean initialized=false;

    public static void scheduleInit(Activity activity, Handler handler) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms after posting, on the handler's thread; the success result is cast
                // to String, so it must be a String or null.
                StringUtils.fetchKeptLink(activity, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        String app_moments_scheme = (String) result;
                        LoginFlowUtil.handleScheme(activity, app_moments_scheme);
                    }

                    @Override
                    public void onFailure(ResponseBean errorResponseBean) {
                    }
                });
            }
        }, 300);
    }

    public static void clearCache(Context context) {
        CacheUtil.clear(context);
    }

    public static void initAfterConsent(Context context) {
        // Any exception is swallowed, so a failure in one step silently skips the steps after it.
        try {
            clearCache(context);
            HttpConfig.preloadManifest(context);
            SdkInitializer.initSdks(context);
        } catch (Exception e) {
        }
    }
    public static void preInit(Context context){
        SdkInitializer.preInitUmeng(context);
        HttpConfig.initHttpClient(context);
    }

    public static void preloadData(Context context, ResponseCallback callback) {
    }

    public static void onNotify(Context context, String url) {
        WebViewUtils.openWebView(context, url);
    }
}
