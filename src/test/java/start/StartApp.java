/*
 * Builds the activity that the manifest names as launcher. It polls the looper in 50 ms steps
 * until that activity shows a dialog or starts another one, then reports the screen. report prints
 * every visible text, adds link targets for URL spans, and draws the activity with any showing
 * dialog into a PNG under target/start. The server and the system property that points at it are
 * shared by the class and removed after it.
 */
package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import appkit.shared.app.AppConstants;
import app.privacy.dialog.PrivacyDialog;

import cn.brivirix.web.WebViewFragment;

import com.renvenix.buhuoapp.ui.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stand-in server on loopback, then the app under
 * Robolectric as a phone would (AppApplication, then the launcher activity from the manifest),
 * and prints what the first screen shows with a PNG of it. Then it taps 同意 and does the same
 * for the screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take a free port. Its URL then goes into the system property the
        // app reads as its server address.
        server = AppServer.start(0);
        System.setProperty(AppConstants.SERVER_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared before the stop, so later classes in the same JVM do not see an
        // address with no server behind it.
        System.clearProperty(AppConstants.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // The launch intent is resolved from the manifest, so no activity class has to be named in
        // code.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass turns the component's class into an Activity class and throws
        // ClassCastException if it is not one.
        Activity first = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // the launcher shows its dialog, or moves on, once its own requests have answered
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null && shadowOf(first).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        report("first screen", first, dialog, "first-screen.png");
        // Without the consent dialog there is nothing to tap, so the run ends after the first
        // report.
        if (!(dialog instanceof PrivacyDialog)) {
            return;
        }
        ((PrivacyDialog) dialog).confirmView.performClick();
        // the app opens its next screen when it is ready
        for (int i = 0; i < 100 && shadowOf(first).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // This removes the recorded intent. It is null if nothing started within the 5 s wait.
        Intent next = shadowOf(first).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ShadowLooper.idleMainLooper();
        // The cast assumes the next screen is MainActivity, whose fragment 0 is the home tab.
        Fragment home = ((MainActivity) main).getFragment(0);
        if (home instanceof WebViewFragment) {
            System.out.println("Home page loaded: " + shadowOf(((WebViewFragment) home).webView).getLastLoadedUrl());
        }
        // Passing null while the latest dialog is still the consent one keeps the first screen's
        // dialog out of this report.
        report("after 同意", main, ShadowDialog.getLatestDialog() == dialog ? null : ShadowDialog.getLatestDialog(), "main-screen.png");
    }

    static void report(String title, Activity activity, Dialog dialog, String png) throws Exception {
        System.out.println("== " + title + ": " + activity.getClass().getSimpleName());
        List<String> texts = new ArrayList<>();
        // The activity's texts come first, then a marker line and the texts of a showing dialog.
        texts(activity.getWindow().getDecorView(), texts);
        if (dialog != null && dialog.isShowing()) {
            texts.add("[dialog " + dialog.getClass().getSimpleName() + "]");
            texts(dialog.getWindow().getDecorView(), texts);
        }
        for (String t : texts) {
            System.out.println("  " + t);
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the class's qualifiers:
        // 360 dp at xhdpi density 2 gives 720 px of width.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            // A translucent black wash with alpha 0x55 dims the activity, then the dialog is drawn
            // centred. For example, a 600 px wide dialog on a 720 px root shifts the canvas 60 px
            // to the right.
            canvas.drawColor(0x55000000);
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        File file = new File("target/start/" + png);
        // mkdirs creates target/start below the working directory on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  PNG: " + file.getAbsolutePath());
    }

    static void texts(View view, List<String> out) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out. A Spanned text also adds one line per URLSpan, with the linked
        // words and their target.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
            CharSequence text = ((TextView) view).getText();
            if (text instanceof Spanned) {
                for (URLSpan link : ((Spanned) text).getSpans(0, text.length(), URLSpan.class)) {
                    out.add("  link " + text.subSequence(((Spanned) text).getSpanStart(link), ((Spanned) text).getSpanEnd(link)) + ": " + link.getURL());
                }
            }
        }
        // Children are visited depth-first in child order, so the printed lines follow the view
        // tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
