package app.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import app.ui.core.AppContext;

import java.util.Locale;

public class UrlUtils {

    // 去掉首尾空白与末尾的 "/"
    public static String normalizeUrl(String url) {
        String result = url == null ? "" : url.trim();
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = url.contains("://") ? Uri.parse(url).getHost() : url;
        return host == null ? "" : host;
    }

    /**
     * 主域名（host 的最后两段），如 api.shop.example -> shop.example；IP 地址原样返回；只有一段时为 ""。
     */
    public static String getDomain(String url) {
        String host = getHost(url);
        if (host.matches("[0-9.]+") || host.contains(":")) {
            return host;
        }
        int last = host.lastIndexOf('.');
        if (last <= 0) {
            return "";
        }
        int prev = host.lastIndexOf('.', last - 1);
        return host.substring(prev + 1);
    }

    // scheme://host[:port]
    public static String getBaseUrl(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getAuthority() == null) {
            return "";
        }
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    // "?" 之后的部分（不含 "?"），没有参数为 ""
    public static String getParamString(String url) {
        int index = url.indexOf('?');
        return index < 0 ? "" : url.substring(index + 1);
    }

    public static String getUrlWithoutParams(String url) {
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable(AppContext.getContext());
    }

    // 如 zh-CN
    public static String getLanguage(Activity activity) {
        Locale locale = activity.getResources().getConfiguration().locale;
        return locale.toLanguageTag();
    }
}
