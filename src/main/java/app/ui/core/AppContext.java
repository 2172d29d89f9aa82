/*
 * Keeps process-wide state in static fields. These hold the application and its context, the
 * server base URL, the channel and build time, the current activity, and one logout listener.
 * Setters must run before the getters are used, since getString and formatString read the stored
 * context directly. Release versus debug is derived only from the channel string.
 */
package app.ui.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局上下文：应用、主线程 Handler、资源字符串、渠道与构建信息，以及登录失效监听
 */
public class AppContext {
    public static Activity currentActivity;

    private static Application application;
    private static Context context;
    private static String baseUrl;
    private static String channel;
    private static String buildTime;
    private static final List<LogoutListener> logoutListeners = new ArrayList<>();

    public interface LogoutListener {
        void onLogout();
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setContext(Context ctx) {
        // Prefers the application context so the static field does not keep an Activity alive.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    /** Posts to the main thread. */
    public static Handler getHandler() {
        // A new Handler is created on each call; all of them post to the same main looper.
        return new Handler(Looper.getMainLooper());
    }

    /** Requests tagged with the application itself are never dropped as stale. */
    public static Object getMainTag() {
        return context;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static String getResString(int resId) {
        return getString(resId);
    }

    public static String getStringSafe(int resId) {
        try {
            return getString(resId);
        } catch (Exception e) {
            // Any failure, such as an unknown resource id or a context not yet set, gives an empty
            // string instead of an exception.
            return "";
        }
    }

    public static String formatString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setChannel(String value) {
        channel = value;
    }

    public static void setBuildTime(String value) {
        buildTime = value;
    }

    public static String getBuildTime() {
        return buildTime;
    }

    public static boolean isRelease() {
        // Only the exact channel "release" counts; an unset channel makes isDebug true.
        return "release".equals(channel);
    }

    public static boolean isReleaseMode() {
        return isRelease();
    }

    public static boolean isDebug() {
        return !isRelease();
    }

    public static boolean isDebugMode() {
        return isDebug();
    }

    public static void setLogoutListener(LogoutListener listener) {
        // Clearing first keeps at most one listener, so a second call replaces the first.
        logoutListeners.clear();
        logoutListeners.add(listener);
    }

    public static List<LogoutListener> getLogoutListeners() {
        // Returns a copy, so callers can iterate while the listener is replaced.
        return new ArrayList<>(logoutListeners);
    }
}
