/*
 * Builds a square black-on-white QR code bitmap of the given side length with the HMS scan kit,
 * returning null if generation throws.
 */
package app.common;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;

public class QrCodeUtils {
    public static Bitmap createQrCode(String text, int size) {
        HmsBuildBitmapOption options = new HmsBuildBitmapOption.Creator().setBitmapMargin(1).setBitmapColor(Color.BLACK).setBitmapBackgroundColor(Color.WHITE).create();
        Bitmap bitmap = null;
        try {
            bitmap = ScanUtil.buildBitmap(text, 0, size, size, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
