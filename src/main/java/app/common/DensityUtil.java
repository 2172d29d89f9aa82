/*
 * Multiplies dp by screen density and rounds half up, e.g. 50dp at density 2.75 gives 137.5 + 0.5
 * = 138 px; if reading density throws, the dp value is returned truncated.
 */
package app.common;

import android.content.Context;

public class DensityUtil {
    public static int dpToPx(Context ctx, float dpValue) {
        float density = 0;
        try {
            density = ctx.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) dpValue;
        }
        return (int) (dpValue * density + 0.5f);
    }
}
