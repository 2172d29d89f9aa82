/*
 * Round-trips a URL through the QR generator and ZXing's decoder.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrCodeUtilsTest {

    @Test
    public void drawsAScannableCode() throws Exception {
        Bitmap bitmap = QrCodeUtils.createQrCode("https://app.example/user/42", 200);
        assertEquals(200, bitmap.getWidth());
        int[] pixels = new int[200 * 200];
        // Copies the ARGB pixels row by row with stride 200 so ZXing can build a luminance source,
        // binarize it and decode the text. Getting the original URL back shows the drawn bitmap is
        // scannable, not just the right size.
        bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)));
        assertEquals("https://app.example/user/42", new QRCodeReader().decode(image).getText());
    }
}
