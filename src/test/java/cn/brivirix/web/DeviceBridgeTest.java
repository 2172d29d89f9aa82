/*
 * Calls JsApi device methods directly with JSON text and a callback, then checks both the phone
 * side effect and the answer. The side effects are vibration length, the dial intent, the status
 * bar flag and the scanner launch. Each call must answer exactly once with code 1. The scan case
 * passes through ScanfQrcodeActivity: its result is relayed back to the waiting callback, and the
 * scanner then finishes itself.
 */
package cn.brivirix.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;

import app.ui.core.AppContext;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.renvenix.buhuoapp.ui.activity.ScanfQrcodeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Device bridge calls as a page makes them: JSON in, one answer out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceBridgeTest {

    @Test
    public void deviceCallsReachThePhoneAndAnswer() {
        // JsApi reads app-wide state through AppContext, so the context is set before any call.
        AppContext.setContext(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.setChannel(null); // a debug build: the whitelist does not gate the bridge
        // No delegate is passed; these device calls need only the activity.
        JsApi api = new JsApi(page, null);
        List<Object> answers = new ArrayList<>();
        // answers::add acts as the page's callback, so each answer lands in order in the list.
        api.getSystemInfo("{}", answers::add);
        assertTrue(answers.get(0).toString().contains("\"platform\":\"Android\""));
        api.vibrateShort("{}", answers::add);
        // A short vibration is 15 ms, as recorded by the shadow vibrator.
        assertEquals(15, shadowOf((Vibrator) page.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        api.makePhoneCall("{\"phoneNumber\":\"10086\"}", answers::add);
        // The number is wrapped as a tel: URI and handed to an activity start instead of being
        // dialled.
        assertEquals("tel:10086", shadowOf(page).getNextStartedActivity().getDataString());
        api.setStatusBarStyle("{\"theme\":\"light\",\"color\":\"#ffffff\"}", answers::add);
        // The status bar change is posted to the main thread, so the looper must run before the
        // flag is checked.
        ShadowLooper.idleMainLooper();
        // The "light" theme sets the light-status-bar flag, so the masked bits are non-zero.
        assertNotEquals(0, page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // One answer per call: four calls, four answers, each reporting success with code 1.
        assertEquals(4, answers.size());
        for (Object answer : answers) {
            assertTrue(answer.toString(), answer.toString().contains("\"code\":1"));
        }
    }

    @Test
    public void scanCodeAnswersWithWhatTheScannerRead() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // Camera permission is granted up front, so scanCode goes on to open the scanner in this
        // test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> answers = new ArrayList<>();
        AppContext.setChannel(null); // a debug build: the whitelist does not gate the bridge
        new JsApi(page, null).scanCode("{}", answers::add);
        // The scanner is started from the page; its intent is replayed to build the real scanner
        // activity.
        Intent intent = shadowOf(page).getNextStartedActivity();
        ScanfQrcodeActivity scanner = Robolectric.buildActivity(ScanfQrcodeActivity.class, intent).setup().get();
        // The page's callback waits until the scanner reports back.
        assertEquals(0, answers.size());
        // what the camera scanner hands back
        shadowOf(scanner).callOnActivityResult(ScanfQrcodeActivity.SCAN_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(ScanUtil.RESULT, new HmsScan("https://app.example/user/42")));
        // The scanned text is answered in data.result, exactly as read.
        assertEquals("https://app.example/user/42", new JSONObject(answers.get(0).toString()).getJSONObject("data").getString("result"));
        // Once it has relayed the result, the scanner closes itself.
        assertTrue(scanner.isFinishing());
    }
}
