/*
 * Sets status bar color and icon darkness across Android versions and vendor ROMs. On API 23 and
 * up it uses the platform light-status-bar flag plus a reflective vendor call, or a gray color
 * through StatusBarCompat on ROMs singled out by PhoneRomUtils or DeviceUtils. On API 19 to 22 it
 * uses StatusBarCompat and tries the reflective vendor flags; below 19 it only logs. It also
 * collects child views recursively and offers a dialog that opens the app's settings page.
 */
package app.ui.statusbar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import app.ui.core.AppContext;
import app.ui.dialog.ConfirmDialog;
import app.lib.quick.common.rom.PhoneRomUtils;
import app.util.DeviceUtils;
import app.util.Logger;

import cn.apps.quicklibrary.R;

import support.statusbar.compat.StatusBarCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StatusBarUtils {

    /**
     * Reflects into WindowManager.LayoutParams for a vendor dark-icon bit and flags field that
     * stock Android lacks; there getDeclaredField throws and the catch leaves false. The bit is
     * OR-ed in for dark and masked out otherwise, e.g. flags 0b0001 with bit 0b0100 become 0b0101,
     * then back to 0b0001. A null window also returns false.
     */
    public static boolean setMeizuDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams params = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(params);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(params, value);
                window.setAttributes(params);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Loads a vendor LayoutParams class and its dark-mode flag by name, then calls
     * setExtraFlags(value, mask) reflectively. Passing the flag as both value and mask sets it;
     * passing 0 with the flag as mask clears only that bit. Any missing class, field or method
     * lands in the catch and returns false.
     */
    public static boolean setMiuiDarkIcon(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        boolean result = false;
        Class clazz;
        if (window != null) {
            clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    //状态栏黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }


    /**
     * Pre-order, depth-first: each child is added before its own descendants, so a group holding A
     * (with child A1) and B gives A, A1, B. The root is never included, and a non-ViewGroup gives
     * an empty list.
     */
    public static List<View> getAllChildViews(View view) {
        List<View> allChildren = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewChild = vp.getChildAt(i);
                allChildren.add(viewChild);
                //再次 调用本身（递归）
                allChildren.addAll(getAllChildViews(viewChild));
            }
        }
        return allChildren;
    }


    /**
     * Before API 23 the requested color is used only when a vendor dark-icon call succeeds, and
     * the second call runs only if the first fails. Otherwise the statusBar_gray color is used.
     * The alpha passed to StatusBarCompat is always 0, and below API 19 only a log line is
     * written.
     */
    public static void setStatusBarColor(Activity activity, int statusColor){

        int currSysVersionInt = Build.VERSION.SDK_INT;

        if (currSysVersionInt >= Build.VERSION_CODES.M){
            if (PhoneRomUtils.needsGrayStatusBar() || PhoneRomUtils.needsCompatStatusBar()){
                StatusBarCompat.setColor(activity, ContextCompat.getColor(activity, R.color.statusBar_gray),0);
            } else{
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置颜色
                window.setStatusBarColor(statusColor);
                //版本特有设置状态栏颜色方式，Android 6.0或以上
                edition23SetStatus(activity, window);

            }
            Logger.logTagged("setColor","6.0系统");

        } else if(currSysVersionInt >= Build.VERSION_CODES.KITKAT){
            if(setMeizuDarkIcon(activity.getWindow(),true) || setMiuiDarkIcon(activity, true)) {
                StatusBarCompat.setColor(activity, statusColor, 0);

                Logger.logTagged("setColor","4.4-6.0的小米或者魅族系统");
            } else {
                StatusBarCompat.setColor(activity, ContextCompat.getColor(activity, R.color.statusBar_gray),0);
                Logger.logTagged("setColor","4.4-6.0其他系统");
            }
        } else {
            Logger.logTagged("setColor","4.4已下系统");
        }

    }

    /**
     * Same version split as setStatusBarColor, but it forwards alpha to StatusBarCompat. On API 23
     * and up it chooses the gray_statusBar path from DeviceUtils.isSpecialBrand instead of the
     * PhoneRomUtils checks.
     */
    public static void setStatusBarColorWithAlpha(Activity activity, int statusColor, int alpha){
        int currSysVersionInt = Build.VERSION.SDK_INT;

        if (currSysVersionInt >= Build.VERSION_CODES.M){
            if (DeviceUtils.isSpecialBrand()){
                StatusBarCompat.setColor(activity, ContextCompat.getColor(activity, R.color.gray_statusBar),alpha);
            } else{
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置颜色
                window.setStatusBarColor(statusColor);
                //版本特有设置状态栏颜色方式，Android 6.0或以上
                edition23SetStatus(activity, window);

            }
            Logger.logTagged("setColor","6.0");

        } else if(currSysVersionInt >= Build.VERSION_CODES.KITKAT){
            if(setMeizuDarkIcon(activity.getWindow(),true) || setMiuiDarkIcon(activity, true)) {
                StatusBarCompat.setColor(activity, statusColor,alpha);

                Logger.logTagged("setColor","4.4-6.0 xiao or meizu");
            } else {
                StatusBarCompat.setColor(activity, ContextCompat.getColor(activity, R.color.gray_statusBar),alpha);
                Logger.logTagged("setColor","4.4-6.0 other");
            }
        } else {
            Logger.logTagged("setColor","1 - 4.4 ");
        }
    }


    /**
     * 6.0及以上版本设置 StatusBar
     */
    private static void edition23SetStatus(Activity activity, Window window) {
        // 状态栏黑色字体
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Also requests dark icons through the vendor extra flags, and a false result is ignored.
        // The platform call above replaces every other system UI visibility flag rather than
        // adding to it.
        setMiuiDarkIcon(activity,true);
    }


    /**
     * Unlike edition23SetStatus, this keeps other system UI flags: it reads the current value and
     * only sets or clears the light-status-bar bit, so true means dark icons. On API 19 to 22 the
     * second vendor call runs only when the first returns false.
     */
    public static void setStatusBarDarkMode(boolean isDarkMode, Activity activity) {

        int currSysVersionInt = Build.VERSION.SDK_INT;
        if (currSysVersionInt >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int ui = decorView.getSystemUiVisibility();
            if (isDarkMode) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // 清除黑色字体
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(ui);
            // 适配小米手机的黑色字体
            setMiuiDarkIcon(activity,isDarkMode);
            Logger.logTest("option:" + decorView.getSystemUiVisibility());
        } else if (currSysVersionInt >= Build.VERSION_CODES.KITKAT) {
            if (!setMeizuDarkIcon(activity.getWindow(), isDarkMode)) {
                //魅族方式失败时尝试小米方式
                setMiuiDarkIcon(activity, isDarkMode);
            }
        }
    }



    /**
     * A left click opens this app's details screen in system settings as a new task. On API 9 and
     * up it addresses that screen with a package: URI; on older versions it names the settings
     * component and passes the package as an extra. The right-click handler does nothing. Back
     * cancels the dialog, and it is shown only while the activity is alive.
     */
    public static void showGoToSettingsDialog(final Activity activity, String msg) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleText(msg);
        dialog.setConfirmText(AppContext.getResString(R.string.common_immediately_to));
        dialog.setCancelableOnBack(true);

        final int currSysVersionInt = Build.VERSION.SDK_INT;
        dialog.setListener(new ConfirmDialog.ClickListener() {
            @Override
            public void onLeftClick() {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (currSysVersionInt >= Build.VERSION_CODES.GINGERBREAD) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                } else if (currSysVersionInt <= Build.VERSION_CODES.FROYO) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
                }

                activity.startActivity(intent);
            }

            @Override
            public void onRightClick() {
            }
        });

        dialog.showIfActivityAlive();
    }
}
