/*
 * Lets the user pick a place. It takes one location fix, runs a nearby point-of-interest search
 * and lists the results, with the current address as the first row when a fix exists. Outcomes go
 * to the static searchListener set by start: picking a row reports the location or a place and
 * finishes, Back reports cancel, and any location or search error reports failure. A keyword typed
 * in the edit box runs a new search that reuses the same fix. location, poiItems and adapter are
 * shared by the callbacks, and the list rows sit one position after poiItems whenever location is
 * set.
 */
package com.amap.searchdemo;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.renvenix.buhuoapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择位置：先定位，再搜周边(或按关键字搜)地点；首行是当前位置，点选后回调并关闭，返回键为取消。
 */
public class AmapSearchActivity extends AppCompatActivity implements AMapLocationListener, PoiSearch.OnPoiSearchListener {
    /**
     * Radius in metres for the search bound drawn around the fix.
     */
    public static final int SEARCH_RADIUS = 1000;

    public interface SearchListener {
        void onLocationSuccess(AMapLocation location);

        void onPoiSuccess(PoiItem poiItem, Location location);

        void onSearchFailed();

        void onSearchCancel();
    }

    /** Set by start; the latest caller gets the result. */
    public static SearchListener searchListener;

    /**
     * Kept so onDestroy can release it; it stays null if creation threw.
     */
    public AMapLocationClient locationClient;
    /**
     * Null until a fix succeeds. It decides both whether the search is bounded and whether row 0
     * is the current location.
     */
    public AMapLocation location;
    /**
     * Parallel to the adapter rows that follow the optional current-location row.
     */
    public final List<PoiItem> poiItems = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    public static void start(Activity activity, SearchListener listener) {
        // Marks the privacy notice as shown and agreed for the search service before this activity
        // builds any PoiSearch.
        ServiceSettings.updatePrivacyShow(activity, true, true);
        ServiceSettings.updatePrivacyAgree(activity, true);
        // The field is static, so a later start overwrites it and the earlier caller gets no
        // callback.
        searchListener = listener;
        activity.startActivity(new Intent(activity, AmapSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap_search);
        EditText keywordView = findViewById(R.id.et_keyword);
        // Any editor action, not only the search key, runs a keyword search; returning true
        // consumes the event.
        keywordView.setOnEditorActionListener((v, actionId, event) -> {
            search(v.getText().toString());
            return true;
        });
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = findViewById(R.id.lv_poi);
        listView.setAdapter(adapter);
        // onItemPicked maps the tapped position to a result.
        listView.setOnItemClickListener((parent, view, position, id) -> onItemPicked(position));
        try {
            // Consent for the location client is set before the client is constructed.
            AMapLocationClient.updatePrivacyShow(this, true, true);
            AMapLocationClient.updatePrivacyAgree(this, true);
            locationClient = new AMapLocationClient(getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            // Asks for a single fix, so onLocationChanged starts one initial nearby search.
            option.setOnceLocation(true);
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(this);
            locationClient.startLocation();
        } catch (Exception e) {
            // On failure the listener is told, but the activity stays open and keyword search
            // still runs without a bound.
            searchListener.onSearchFailed();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null result or a non-success code leaves location null, so later searches have no
        // bound and no current-location row.
        if (aMapLocation == null || aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            searchListener.onSearchFailed();
            return;
        }
        location = aMapLocation;
        // The current-location row is shown at once, before any results arrive; onPoiSearched
        // clears the list and adds it again.
        adapter.add(getString(R.string.amap_current_location) + location.getAddress());
        // An empty keyword, together with the city code and the bound, lists the places near the
        // fix.
        search("");
    }

    /**
     * 有定位时搜当前城市内周边 SEARCH_RADIUS 米，否则全国按关键字搜
     */
    public void search(String keyword) {
        // The query takes the keyword, an empty type and the city code, or an empty city when
        // there is no fix.
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", location == null ? "" : location.getCityCode());
        try {
            PoiSearch poiSearch = new PoiSearch(this, query);
            if (location != null) {
                // Limits results to a circle of SEARCH_RADIUS, 1000 m, centred on the fix.
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(), location.getLongitude()), SEARCH_RADIUS));
            }
            poiSearch.setOnPoiSearchListener(this);
            // The search runs asynchronously and its results arrive in onPoiSearched.
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            searchListener.onSearchFailed();
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int code) {
        // A failure leaves the previous rows and poiItems as they were.
        if (code != AMapException.CODE_AMAP_SUCCESS || poiResult == null) {
            searchListener.onSearchFailed();
            return;
        }
        // poiItems and the adapter are rebuilt together so that a row index minus the offset
        // indexes poiItems.
        poiItems.clear();
        poiItems.addAll(poiResult.getPois());
        adapter.clear();
        if (location != null) {
            adapter.add(getString(R.string.amap_current_location) + location.getAddress());
        }
        for (PoiItem item : poiItems) {
            adapter.add(item.getTitle() + "\n" + item.getSnippet());
        }
    }

    /**
     * Single-item lookups are never issued here, so this callback has nothing to handle.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int code) {
    }

    public void onItemPicked(int position) {
        // Offset of the current-location row: 1 with a fix, else 0. For example, with a fix
        // position 3 picks poiItems[2]; without one it picks poiItems[3].
        int first = location == null ? 0 : 1;
        if (position < first) {
            searchListener.onLocationSuccess(location);
        } else {
            searchListener.onPoiSuccess(poiItems.get(position - first), location);
        }
        // Finishing after any pick means the listener receives one result callback per pick.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Cancel is reported before the default Back handling finishes the activity.
        searchListener.onSearchCancel();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            // Releases the location client, which is null when construction failed.
            locationClient.onDestroy();
        }
    }
}
