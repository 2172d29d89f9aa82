/*
 * Runs JsApi's location calls on a bare Robolectric activity and collects each answer the bridge
 * sends into a list through a method reference callback. setUp sets the application context and a
 * null channel before JsApi is built over the page. Permission comes one of two ways:
 * grantLocation grants it up front on the application shadow, or the getLocation test answers the
 * dialog through PermissionCallbacks. Answers are read back by parsing answers.get(0) as JSON.
 */
package cn.brivirix.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import app.permission.PermissionCallbacks;
import app.ui.core.AppContext;

import com.amap.searchdemo.AmapSearchActivity;
import com.amap.searchdemo.MarkerGrowActivity;
import com.renvenix.buhuoapp.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Location bridge calls: the device gives no fix here, so getLocation answers the locator's error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationBridgeTest {
    Activity page;
    JsApi api;
    /**
     * Every test reads answers.get(0), so if no answer arrives the test throws
     * IndexOutOfBoundsException instead of failing an assertion.
     */
    List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        page = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.setChannel(null); // a debug build: the whitelist does not gate the bridge
        api = new JsApi(page, null);
    }

    /**
     * Both coarse and fine location are granted on the application shadow, so the calls that
     * follow find them already held.
     */
    void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void getLocationWithoutAFixAnswersTheLocatorsError() throws Exception {
        api.getLocation("{\"isHighAccuracy\":true}", answers::add);
        // the user allows in the permission dialog; the locator itself still has no fix
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // The request code and permissions the shadow recorded for the page's last request are fed
        // back unchanged, so the result reaches the pending getLocation call; the grant array has
        // one entry for each of the two location permissions.
        PermissionCallbacks.onRequestPermissionsResult(page, asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Polls up to 500 times, 20 ms apart, for about 10 seconds in all, and idles the main
        // looper each round so an answer posted from another thread gets delivered; the loop stops
        // as soon as one arrives.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        JSONObject answer = new JSONObject(answers.get(0).toString());
        // A code of 0 with no "data" key is the locator-error answer; a successful fix would carry
        // data.
        assertEquals(0, answer.getInt("code"));
        assertFalse(answer.has("data"));
    }

    @Test
    public void chooseLocationOpensThePickerAndBackIsACancel() throws Exception {
        grantLocation();
        api.chooseLocation("{}", answers::add);
        // This pops the intent that chooseLocation started, and the picker is built from that same
        // intent so it receives the bridge's extras.
        Intent intent = shadowOf(page).getNextStartedActivity();
        AmapSearchActivity picker = Robolectric.buildActivity(AmapSearchActivity.class, intent).setup().get();
        // The assertion follows with no looper idle, so the picker's back press has to deliver the
        // "failed" answer synchronously.
        picker.onBackPressed();
        assertEquals("failed", new JSONObject(answers.get(0).toString()).getString("msg"));
    }

    @Test
    public void openLocationShowsThePlaceOnTheMap() {
        grantLocation();
        api.openLocation("{\"latitude\":31.23,\"longitude\":121.47,\"name\":\"仓库\",\"address\":\"上海市黄浦区\"}", answers::add);
        // The main looper is idled first, so anything openLocation posts there has run before the
        // started intent is read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(page).getNextStartedActivity();
        MarkerGrowActivity map = Robolectric.buildActivity(MarkerGrowActivity.class, intent).setup().get();
        // The longitude 121.47 from the JSON arrives in the map activity's position; 1e-9 allows
        // only float rounding.
        assertEquals(121.47, map.position.longitude, 1e-9);
        assertEquals("仓库", ((TextView) map.findViewById(R.id.tv_navigate_title)).getText().toString());
        // Opening the map sends no answer back to the page.
        assertTrue(answers.isEmpty());
    }
}
