package com.renvenix.buhuoapp.ui.activity;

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

import app.chat.share.VibrationHelper;
import app.ui.statusbar.StatusBarUtils;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceJobsTest {

    @Test
    public void scanHandsTheScannedTextToTheCaller() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<String> results = new ArrayList<>();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ScanfQrcodeActivity.start(page, results::add);
        Intent intent = shadowOf(page).getNextStartedActivity();
        ScanfQrcodeActivity scanner = Robolectric.buildActivity(ScanfQrcodeActivity.class, intent).setup().get();
        // what the camera scanner hands back
        scanner.onActivityResult(ScanfQrcodeActivity.SCAN_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(ScanUtil.RESULT, new HmsScan("https://app.example/user/42")));
        assertEquals("[https://app.example/user/42]", results.toString());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void vibrationAndStatusBarReachTheWindow() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        VibrationHelper.vibrateLong(page);
        assertEquals(400, shadowOf((Vibrator) page.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        StatusBarUtils.setStatusBarDarkMode(true, page);
        assertNotEquals(0, page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarUtils.setStatusBarDarkMode(false, page);
        assertEquals(0, page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
