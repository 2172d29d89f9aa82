/*
 * Shows one place on an embedded map and offers to hand its coordinate to an external navigation
 * app. The static launch() packs latitude, longitude, name, address and zoom into Intent extras,
 * and onCreate unpacks them before init() and updateView() build the screen. Every lifecycle
 * callback is forwarded to the MapView. Tapping the title bar's right button or the info panel
 * opens a three-entry picker dialog; the chosen entry goes to the matching navigate method, which
 * builds an app-specific URI. If the target package is not installed or the launch throws, the
 * user is sent to that package's store page instead.
 */
package com.amap.searchdemo;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.list.ResultCallback;
import app.ui.dialog.CornerListDialog;
import app.util.AppUtil;

import cn.apps.quicklibrary.custom.bean.CodeValue;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.services.core.ServiceSettings;
import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.ui.widget.TitleNavigationbar;

import java.util.ArrayList;
import java.util.List;

public class MarkerGrowActivity extends AppCompatActivity {
    public MapView mapView = null;
    /**
     * Fallback coordinate, replaced in onCreate only when both the latitude and the longitude
     * extras are non-empty.
     */
    public LatLng position = new LatLng(39.993308, 116.473258);
    public String placeName;
    public String placeAddress;
    /**
     * Holds -1 when no scale extra was sent; updateView applies it only when it lies between 6 and
     * 17.
     */
    public Integer zoomLevel;

    public TextView titleView;
    public TextView descView;


    public static void launchMapPicker(MarkerGrowActivity activity) {
        activity.showMapPicker();
    }

    public static void launchAmapNavigation(MarkerGrowActivity activity,
                                            CodeValue item) {
        activity.navigateAmap(item);
    }

    /**
     * Latitude and longitude travel as strings and are parsed with Double.valueOf in onCreate, so
     * they must be decimal text or empty/null; empty or null keeps the fallback position.
     */
    public static void launch(Context context, String latitude,String longitude, String name,
                              String address,Integer scale) {
        //设置隐私政策生效
        ServiceSettings.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyAgree(context, true);

        // Both privacy calls run on every launch, before the activity is started.
        Intent intent = new Intent(context, MarkerGrowActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("name", name);
        intent.putExtra("address", address);
        intent.putExtra("scale", scale);
        context.startActivity(intent);
    }



    /**
     * Needs setContentView and mapView already set up, because updateView reads mapView and both
     * TextViews.
     */
    public final void init() {
        TitleNavigationbar navigationbar = findViewById(R.id.titlebar);
        navigationbar.setDelegate(new TitleNavigationbar.TitleBarDelegate() {
            @Override
            public void onLeftClick() {
                TitleNavigationbar.TitleBarDelegate.super.onLeftClick();
                finish();
            }

            @Override
            public void onRightClick() {
                TitleNavigationbar.TitleBarDelegate.super.onRightClick();
                launchMapPicker(MarkerGrowActivity.this);
            }
        });
        titleView = findViewById(R.id.tv_navigate_title);
        descView = findViewById(R.id.tv_navigate_desc);
        findViewById(R.id.cl_navigate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMapPicker(MarkerGrowActivity.this);
            }
        });
        // Runs last so that titleView and descView are assigned before updateView writes text into
        // them.
        updateView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marker_grow);
        mapView = findViewById(R.id.map);
        // The MapView gets the saved state before getMap() is used, which happens later in
        // init()/updateView().
        mapView.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String latStr = intent.getStringExtra("latitude");
        String lngStr = intent.getStringExtra("longitude");
        placeName = intent.getStringExtra("name");
        placeAddress = intent.getStringExtra("address");
        // When the scale extra is missing, the -1 default fails the zoom range check, so the map
        // keeps its own zoom.
        zoomLevel = intent.getIntExtra("scale", -1);
        if (!TextUtils.isEmpty(latStr) && !TextUtils.isEmpty(lngStr)) {
            position = new LatLng(Double.valueOf(latStr), Double.valueOf(lngStr));
        }
        init();
    }

    /**
     * MapView does not observe the activity, so onDestroy, onPause, onResume and
     * onSaveInstanceState each forward their event by hand.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Each call adds a new marker rather than moving an existing one; updateView is the only
     * caller shown.
     */
    public final void addPositionMarker(AMap amap) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(position);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_marker_64_64)));
        Marker mMarker = amap.addMarker(markerOptions);
        // Scales both axes from 0 to 1 over 1000 ms, so the marker grows out of its point.
        Animation startAnimation = new ScaleAnimation(0, 1, 0, 1);
        startAnimation.setDuration(1000);
        mMarker.setAnimation(startAnimation);
    }


    /**
     * Each entry's code is a package name. It serves the install check and the store URL in
     * showNotInstalled, and the dispatch below compares codes rather than object identity.
     */
    public final void showMapPicker() {
        List<CodeValue> data = new ArrayList<>();
        final CodeValue amapItem = new CodeValue();
        amapItem.name = "高德地图";
        amapItem.code = "com.autonavi.minimap";
        data.add(amapItem);

        final CodeValue baiduItem = new CodeValue();
        baiduItem.name = "百度地图";
        baiduItem.code = "com.baidu.BaiduMap";
        data.add(baiduItem);

        final CodeValue tencentItem = new CodeValue();
        tencentItem.name = "腾讯地图";
        tencentItem.code = "com.tencent.map";
        data.add(tencentItem);

        CornerListDialog<CodeValue> choisePage = new CornerListDialog<>(this);
        choisePage.setItems(data);
        choisePage.setItemListener(new ResultCallback() {
            @Override
            public void onResult(Object... os) {
                // The dialog can report no selection; that case is ignored.
                if (os == null || os.length == 0) {
                    return;
                }
                CodeValue codeValue = (CodeValue) os[0];
                if (amapItem.code.equals(codeValue.code)) {
                    launchAmapNavigation(MarkerGrowActivity.this, codeValue);
                } else if (baiduItem.code.equals(codeValue.code)) {
                    navigateBaiduMap(codeValue);
                } else if (tencentItem.code.equals(codeValue.code)) {
                    navigateQqMap(codeValue);
                }
            }
        });
        choisePage.show();
    }

    public final void updateView() {
        AMap amap = mapView.getMap();
        // The camera is centred first; the optional zoom is a separate move, so the centre is
        // kept.
        CameraUpdate update = CameraUpdateFactory.changeLatLng(position);
        amap.moveCamera(update);
        // The range is exclusive: 15 is applied, while 5, 18 or -1 leave the zoom unchanged.
        if (zoomLevel != null && zoomLevel > 5 && zoomLevel < 18) {
            amap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
        }
        addPositionMarker(amap);
        descView.setText(placeAddress);
        titleView.setText(placeName);
    }

    /**
     * Shows a long toast with the app's display name, then opens the store's details page for
     * codeValue.code.
     */
    public final void showNotInstalled(CodeValue codeValue) {
        Toast.makeText(this, "您尚未安装" + codeValue.name, Toast.LENGTH_LONG).show();
        AppUtil.openUrl(this, "market://details?id=" + codeValue.code);
    }


    public void navigateBaiduMap(CodeValue codeValue) {
        if (AppUtil.isAppInstalled(this, codeValue.code)) {
            try {
                // For latitude 39.993308 and longitude 116.473258 the query becomes
                // "location=39.993308,116.473258".
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("baidumap://map/geocoder?location="+position.latitude + ","+position.longitude)));
            } catch (Exception e) {
                // Any launch failure, such as no activity handling the URI, falls back to the
                // store page, as a missing package does.
                showNotInstalled(codeValue);
            }
        } else {
            showNotInstalled(codeValue);
        }
    }


    public final void navigateAmap(CodeValue codeValue) {
        if (AppUtil.isAppInstalled(this, codeValue.code)) {
            try {
                // Intent.getIntent parses the whole URI string; the destination label is fixed and
                // the source name comes from AppUtil.getAppName.
                Intent intent = Intent.getIntent("androidamap://navi?poiname=目的地" + "&lat="+position.latitude + "&lon="+position.longitude + "&dev=0&t=2&sourceApplication=" + AppUtil.getAppName(this));
                startActivity(intent);
            } catch (Exception e) {
                showNotInstalled(codeValue);
            }
        } else {
            showNotInstalled(codeValue);
        }
    }

    public void navigateQqMap(CodeValue codeValue) {
        if (AppUtil.isAppInstalled(this, codeValue.code)) {
            try {
                // The from fields are left empty and only the destination coordinate is set, as
                // "lat,lng".
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("qqmap://map/routeplan?type=drive" + "&from=&fromcoord=&to=目的地&tocoord=" + position.latitude + "," + position.longitude+"&policy=0&referer="+ AppUtil.getAppName(this)));
                startActivity(intent);
            } catch (Exception e) {
                showNotInstalled(codeValue);
            }
        } else {
            showNotInstalled(codeValue);
        }
    }


}
