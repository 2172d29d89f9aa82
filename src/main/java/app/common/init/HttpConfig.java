/*
 * Sets up the shared HttpClient and the hybrid web manifest preload at start-up. initHttpClient
 * sets the base URL and, in the main process, installs a RequestHook that supplies headers built
 * by buildCommonHeaders and wraps each response in an HttpCallback.
 */
package app.common.init;

import android.content.Context;

import app.callback.ResponseCallback;
import app.common.HttpCallback;
import app.common.LoginFlowUtil;
import app.common.WebPreloader;
import app.http.HttpClient;
import app.interceptor.RequestHook;
import app.http.request.RequestParams;
import app.chat.share.H5CacheManager;
import app.util.AppUtil;
import app.util.UrlUtils;
import app.util.StringUtils;

import cn.apps.quicklibrary.custom.http.ResponseBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;

public class HttpConfig {

    public static Map getCommonHeaders(Context context) {
        return buildCommonHeaders(context);
    }

    public static Map<String, String> buildCommonHeaders(Context context) {
        // A new map per call, so the hook hands out a fresh header set each time it is asked.
        Map<String, String> headers = new HashMap<>();
        // Two headers: a channel code from LoginFlowUtil and the accept-language value from
        // StringUtils.
        headers.put("access_channel_code", LoginFlowUtil.getUmengChannel(context));
        headers.put("accept-language", StringUtils.getAcceptLanguage());
        return headers;
    }

    public static void preloadManifest(Context context) {
        // Runs only when AppUtil.isMainProcess. Both callbacks of the manifest fetch are empty; a first
        // start waits for its answer through H5CacheManager.whenConfigAnswered.
        if (AppUtil.isMainProcess(context)) {
            // Web preloading starts before the manifest fetch is requested.
            WebPreloader.INSTANCE.preload(context);
            String manifestUrl = String.format("https://hybrid-manifest.shop.example/?appid=your_app_id&mode=%s", "prod");
            H5CacheManager.getInstance().fetchConfig(context, manifestUrl, new ResponseCallback() {
                @Override
                public void onSuccess(Object responseBean) {

                }

                @Override
                public void onError(ResponseBean responseError) {

                }
            });
        }
    }

    public static void initHttpClient(Context context) {
        // The base URL is set unconditionally. Only the hook below depends on isMainProcess.
        HttpClient.getInstance().setBaseUrl(UrlUtils.normalizeUrl("https://api.shop.example/graphql"));

        if (AppUtil.isMainProcess(context)) {
            HttpClient
                    .getInstance()
                    .setListener(new RequestHook() {
                        @Override
                        public Map<String, String> getHeaders() {
                            // Headers are rebuilt on every call, not cached, so values that change
                            // later are picked up.
                            return HttpConfig.getCommonHeaders(context);
                        }

                        @Override
                        public Callback createCallback(String tag, ResponseCallback callback, final Type returnType, RequestParams params, boolean isGraphQl, boolean isRetry, boolean isCache) {
                            // HttpCallback takes the flags in a different order (isRetry, isCache,
                            // isGraphQl) than the hook receives them; keep that order when editing
                            // this call.
                            return new HttpCallback(tag, callback, returnType, params, isRetry, isCache, isGraphQl);
                        }
                    });
        }
    }

}
