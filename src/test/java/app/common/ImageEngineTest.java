/*
 * Checks that the image loader returns a decoded bitmap of the requested size for a file URI.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageEngineTest {

    @Test
    public void pickerEngineDecodesAPhotoThroughGlide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AtomicReference<Object> result = new AtomicReference<>();
        // The load runs off the main thread, and its result or exception is captured for the
        // assertion.
        Thread worker = new Thread(() -> {
            try {
                result.set(GlideImageLoader.getInstance().getCacheBitmap(app, Uri.fromFile(photo), 40, 30));
            } catch (Exception e) {
                result.set(e);
            }
        });
        worker.start();
        // Under Robolectric, tasks posted to the main looper run only when the test idles it. The
        // loop idles it repeatedly while waiting in 20 ms steps, so a load that hands work to the
        // main thread can complete while the test waits.
        while (worker.isAlive()) {
            ShadowLooper.idleMainLooper();
            worker.join(20);
        }
        // If result holds an exception, this cast fails, and so does the test.
        assertEquals(40, ((Bitmap) result.get()).getWidth());
    }
}
