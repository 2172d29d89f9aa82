/*
 * Collects static Android helpers. They read the app label and manifest meta-data, mask the saved
 * phone number, check installed packages, process, thread and context state, and launch external
 * intents. Every launch goes through start. start adds a new-task flag for non-Activity contexts
 * and logs, rather than throws, when nothing can handle the intent.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

public class AppUtil {

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /**
     * 已保存手机号打码后的形式，如 13812345678 -> 138****5678；不足 7 位原样返回。
     */
    public static String getMaskedAccount(Context context) {
        // A missing key comes back as an empty string from PrefsUtil.
        String phone = PrefsUtil.getString(context, "phoneNum");
        if (phone == null || phone.length() < 7) {
            // with no phone there is nothing to mask: the mask alone, never "" (which every text contains)
            return TextUtils.isEmpty(phone) ? "****" : phone;
        }
        // Keeps the first three and last four characters; for exactly seven, "1234567" gives
        // "123****4567", so every digit stays visible.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static Object getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            // Returns null both when the manifest has no meta-data and when the key is absent.
            return data == null ? null : data.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isContextDestroyed(Context context) {
        // Unwraps wrappers layer by layer until an Activity is found or a wrapper has no distinct
        // base.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        // A non-Activity context is never reported as destroyed; only a null one is.
        return context == null;
    }

    /**
     * 是否运行在主进程（进程名等于包名）。
     */
    public static boolean isMainProcess(Context context) {
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Application.getProcessName exists only from Android P; older systems search the
            // running processes for this pid.
            name = Application.getProcessName();
        } else {
            android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (android.app.ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
                    if (p.pid == Process.myPid()) {
                        name = p.processName;
                    }
                }
            }
        }
        // If the process name cannot be found, the process is assumed to be the main one.
        return name == null || name.equals(context.getPackageName());
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            start(context, intent);
        }
    }

    public static void openAppUrl(Context context, String url) {
        openScheme(context, url);
    }

    public static void openInBrowser(Context context, String url) {
        openScheme(context, url);
    }

    public static void openUrl(Context context, String url) {
        openScheme(context, url);
    }

    // 交给系统处理的外部链接（浏览器、应用 scheme、应用市场）
    public static void openScheme(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void callPhone(Activity activity, String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        start(activity, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    public static void exitApp(Activity activity) {
        // Finishes this task's activities first, then kills the process.
        activity.finishAffinity();
        Process.killProcess(Process.myPid());
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures, such as no app handling the intent, are logged and swallowed.
            Logger.logException(e);
        }
    }
}
