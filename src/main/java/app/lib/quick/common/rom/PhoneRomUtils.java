/*
 * Answers two status-bar questions: whether the device brand needs a gray bar, and whether the
 * system predates light-bar mode.
 */
package app.lib.quick.common.rom;

import android.os.Build;

import app.util.DeviceUtils;

public class PhoneRomUtils {
    // 状态栏图标不能设为深色的机型（ZUK、酷派），状态栏用灰色
    public static boolean needsGrayStatusBar() {
        return DeviceUtils.isSpecialBrand();
    }

    // 6.0 以下系统没有浅色状态栏模式
    public static boolean needsCompatStatusBar() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
