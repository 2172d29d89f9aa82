/*
 * Thin static wrapper that reads and writes the stored version time through AppPreferences, with
 * nothing cached here.
 */
package app.common;

/**
 * 服务端 version_time 的最大值，保存在 AppPreferences
 */
public class TimeStore {

    public static Long getLastTime() {
        return AppPreferences.getLastVersionTime();
    }

    public static void setLastTime(Long time) {
        AppPreferences.setLastVersionTime(time);
    }
}
