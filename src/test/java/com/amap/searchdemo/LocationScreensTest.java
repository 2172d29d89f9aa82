package com.amap.searchdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.renvenix.buhuoapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationScreensTest {

    @Test
    public void mapOpensAtTheGivenPlace() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MarkerGrowActivity.launch(host, "31.23", "121.47", "仓库", "上海市黄浦区", 10);
        Intent intent = shadowOf(host).getNextStartedActivity();
        MarkerGrowActivity map = Robolectric.buildActivity(MarkerGrowActivity.class, intent).setup().get();
        assertEquals(31.23, map.position.latitude, 1e-9);
        assertEquals("仓库", ((TextView) map.findViewById(R.id.tv_navigate_title)).getText().toString());
        assertEquals("上海市黄浦区", ((TextView) map.findViewById(R.id.tv_navigate_desc)).getText().toString());
    }

    @Test
    public void pickerWithoutAFixReportsFailureThenCancel() {
        List<String> events = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AmapSearchActivity.start(host, new AmapSearchActivity.SearchListener() {
            public void onLocationSuccess(AMapLocation location) { events.add("location"); }
            public void onPoiSuccess(PoiItem poiItem, Location location) { events.add("poi"); }
            public void onSearchFailed() { events.add("failed"); }
            public void onSearchCancel() { events.add("cancel"); }
        });
        Intent intent = shadowOf(host).getNextStartedActivity();
        AmapSearchActivity picker = Robolectric.buildActivity(AmapSearchActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        picker.onBackPressed();
        assertEquals("[failed, cancel]", events.toString());
        assertTrue(picker.isFinishing());
    }
}
