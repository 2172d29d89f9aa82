/*
 * Two static helpers that make the device vibrate for 15 ms or 400 ms through the system Vibrator
 * service.
 */
package app.chat.share;

import android.content.Context;
import android.os.Vibrator;

public class VibrationHelper {

    /**
     * 实现手机短振动
     */
    public static void vibrateShort(Context activity) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(15);
    }

    public static void vibrateLong(Context activity) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(400);
    }
}
