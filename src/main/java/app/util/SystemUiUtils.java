/*
 * Switches the status bar between two appearances by rewriting the decor view's system UI flags.
 * In light mode LAYOUT_STABLE is set and LIGHT_STATUS_BAR cleared; otherwise the reverse. Other
 * flags already set on the window are kept.
 */
package app.util;

import android.app.Activity;
import android.view.View;

public class SystemUiUtils {

	public static void applyStatusBarMode(Activity activity, boolean isLightMode) {
		// Starting from the current flags keeps any unrelated bits set elsewhere.
		int systemUiFlag = activity.getWindow().getDecorView().getSystemUiVisibility();
		if (isLightMode) {
			//沉浸式状态栏下使状态栏文字改变颜色
			systemUiFlag = removeFlags(addFlags(systemUiFlag, View.SYSTEM_UI_FLAG_LAYOUT_STABLE), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		} else {
			systemUiFlag = removeFlags(addFlags(systemUiFlag, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR), View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
		activity.getWindow().getDecorView().setSystemUiVisibility(systemUiFlag);
	}

	public static int addFlags(int systemUiFlag, int flag) {
		// Bitwise OR returns the flags with flag's bits set; the caller's variable is not changed.
		return systemUiFlag |= flag;
	}

	public static int removeFlags(int systemUiFlag, int flag) {
		// AND with the complement returns the flags with flag's bits cleared.
		return systemUiFlag &= ~flag;
	}
}
