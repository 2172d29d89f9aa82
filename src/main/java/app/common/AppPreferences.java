/*
 * Wraps app-level preference reads and writes behind static methods, each one mapping a fixed
 * string key to a PrefsUtil getter or setter. A setter and its getter must use the identical key,
 * including case, for a stored value to be read back. Most methods take the caller's Context; the
 * last-version-time pair uses AppContext.getContext() instead. The dialog methods build their key
 * from the current day, an id and an image URL.
 */
package app.common;

import android.content.Context;

import app.ui.core.AppContext;
import app.util.PrefsUtil;
import app.date.DateUtils;

/**
 * 保持App级别的SharePreferences的访问，获取与设置。
 */
public class AppPreferences {

    public static boolean isLogined(Context context) {
        return PrefsUtil.getBoolean(context, "isLogined");
    }



    public static void setLogined(Context context, boolean isLogined) {
        PrefsUtil.putBoolean(context, "isLogined", isLogined);
    }


    /**
     * Reads with PrefsUtil.getFlag while setFirstInstall writes with putBoolean, both under the
     * same key.
     */
    public static boolean isFirstInstall(Context context) {
        return PrefsUtil.getFlag(context, "isFirstInstallAppKey");
    }

    public static void setFirstInstall(Context context, boolean isFirstInstall) {
        PrefsUtil.putBoolean(context, "isFirstInstallAppKey", isFirstInstall);
    }
    public static String getAccessToken(Context context) {
        return PrefsUtil.getString(context, "accessToken");
    }

    public static void setAccessToken(Context context, String accessToken) {
        PrefsUtil.putString(context, "accessToken", accessToken);
    }
    public static void setPhoneNum(Context context, String phoneNum) {
        PrefsUtil.putString(context, "phoneNum", phoneNum);
    }

    public static String getPhoneNum(Context context) {
        return PrefsUtil.getString(context, "phoneNum");
    }

    public static void setUserId(Context context, String userId) {
        PrefsUtil.putString(context, "UserId", userId);
    }

    public static String getUserId(Context context) {
        return PrefsUtil.getString(context, "UserId");
    }

    public static void setNimAccount(Context context, String nimAccount) {
        PrefsUtil.putString(context, "NimAccount", nimAccount);
    }

    public static String getNimAccount(Context context) {
        return PrefsUtil.getString(context, "NimAccount");
    }

    public static void setNimToken(Context context, String nimToken) {
        PrefsUtil.putString(context, "NimToken", nimToken);
    }

    public static String getNimToken(Context context) {
        return PrefsUtil.getString(context, "NimToken");
    }


    public static void setDeviceToken(Context context, String deviceToken) {
        PrefsUtil.putString(context, "DeviceToken", deviceToken);
    }


    public static String getAccountCode(Context mContext) {
        return PrefsUtil.getString(mContext, "AccountCode");
    }


    /**
     * Uses AppContext.getContext() rather than a parameter, so AppContext must already hold a
     * context when this runs.
     */
    public static void setLastVersionTime(long time) {
        PrefsUtil.putLong(AppContext.getContext(), "LastVersionTimeKey", time);
    }

    public static long getLastVersionTime() {
        return PrefsUtil.getLong(AppContext.getContext(), "LastVersionTimeKey");
    }


    /**
     * Key example: infoId 7 and imageUrl "a.png" give isTodayNeedShowDialog2_<today>_7_a.png,
     * where <today> is the value of DateUtils.getToday(); a different day or image yields a
     * separate entry.
     */
    public static boolean isTodayNeedShowDialog(Context context, int infoId, String imageUrl) {
        return PrefsUtil.getFlag(context,
                String.format("isTodayNeedShowDialog2_%s_%s_%s",
                        DateUtils.getToday(), infoId, imageUrl));
    }


    /**
     * Writes false under the same key that isTodayNeedShowDialog reads, so the reset only applies
     * while DateUtils.getToday() returns the same value.
     */
    public static void resetTodayNeedShowDialog(Context context, int infoId, String imageUrl) {
        PrefsUtil.putBoolean(context,
                String.format("isTodayNeedShowDialog2_%s_%s_%s",
                        DateUtils.getToday(), infoId, imageUrl), false);

    }

}
