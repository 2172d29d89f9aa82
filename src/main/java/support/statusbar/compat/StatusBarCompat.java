/*
 * Colors the status bar with a darkened version of a given color.
 */
package support.statusbar.compat;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

public class StatusBarCompat {
    /**
     * 设置状态栏颜色；alpha(0-255) 为叠加的黑色遮罩深度，0 为原色。
     */
    public static void setColor(Activity activity, int color, int alpha) {
        // Each channel is scaled by 1 - alpha/255 and rounded, so red 200 with alpha 51 gives 200
        // × 0.8 + 0.5 = 160.5, stored as 160. The input color's own alpha is dropped and the
        // result is opaque.
        float a = 1 - alpha / 255f;
        int shaded = Color.argb(255, (int) (Color.red(color) * a + 0.5),
                (int) (Color.green(color) * a + 0.5), (int) (Color.blue(color) * a + 0.5));
        // The window must draw system bar backgrounds and must not be translucent for
        // setStatusBarColor to show.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(shaded);
    }
}
