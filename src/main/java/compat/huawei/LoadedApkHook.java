/*
 * On devices whose manufacturer string matches the check, walks private framework fields from the
 * Application's LoadedApk to its receiver resource and appends this package's name to the
 * whitelist there. The whitelist may be held as a List or as a String array. Any missing field,
 * access failure or null along the chain is caught and only logged, so start-up continues.
 */
package compat.huawei;

import android.app.Application;
import android.os.Build;

import app.util.Logger;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 华为系统限制每个应用注册的广播接收器数量，超出即崩溃；白名单里的包不受限。
 * 把本应用加入 LoadedApk 的接收器白名单。其他厂商的系统不做任何事。
 */
public class LoadedApkHook {

    @SuppressWarnings("unchecked")
    public static void install(Application application) {
        if (!"huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }
        try {
            Object loadedApk = read(application, Application.class, "mLoadedApk");
            Object receiverResource = read(loadedApk, loadedApk.getClass(), "mReceiverResource");
            Object whiteList = read(receiverResource, receiverResource.getClass(), "mWhiteList");
            // A List is appended in place; if it cannot be modified, the exception lands in the
            // catch below.
            if (whiteList instanceof List) {
                ((List<String>) whiteList).add(application.getPackageName());
            } else if (whiteList instanceof String[]) {
                // Arrays have fixed length, so a copy one element longer gets the package name at
                // the end and replaces the field value.
                String[] old = (String[]) whiteList;
                String[] list = new String[old.length + 1];
                System.arraycopy(old, 0, list, 0, old.length);
                list[old.length] = application.getPackageName();
                Field field = receiverResource.getClass().getDeclaredField("mWhiteList");
                field.setAccessible(true);
                field.set(receiverResource, list);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Looks the field up with getDeclaredField, so it must be declared on the given class itself,
     * not inherited.
     */
    private static Object read(Object target, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
