/*
 * Reads and writes typed values in one private preferences file, each getter supplying a fixed
 * default when a key is missing. The getters that take no context use the one stored in
 * AppContext, so it must be set first. Writes use apply, which saves to disk asynchronously.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.ui.core.AppContext;

/**
 * 应用唯一的 SharedPreferences 文件的读写。
 */
public class PrefsUtil {
    public static final String PREFS_NAME = "app_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getString(AppContext.getContext(), key);
    }

    public static String getValue(String key) {
        return getString(AppContext.getContext(), key);
    }

    public static String getString(Context context, String key) {
        // A missing key gives an empty string.
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    // 未写过时为 true（首次安装、当天首次等标记）
    public static boolean getFlag(Context context, String key) {
        return prefs(context).getBoolean(key, true);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        // A missing key reads as 0.
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    // H5 离线包本地版本（updatedAt）
    public static long getLocalVersion(Context context, String project) {
        // Keys are "h5_version_" plus the project name, so each project keeps its own version,
        // which reads as 0 until first set.
        return getLong(context, "h5_version_" + project);
    }

    public static void setLocalVersion(Context context, String project, long updatedAt) {
        putLong(context, "h5_version_" + project, updatedAt);
    }
}
