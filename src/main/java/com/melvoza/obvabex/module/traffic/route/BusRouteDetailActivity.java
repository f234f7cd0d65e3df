/*
 * Shows one bus route in detail: a map with the route drawn on it, a header line with the total
 * duration and distance, and a vertical list of the route's steps. onCreate creates the map view
 * and reads the path and its two end points from the launching Intent. It then builds the map and
 * the list from them, so the reading must come first. The overlay is drawn during setup, then
 * redrawn and zoomed to fit once the map reports it has loaded. The map view's lifecycle calls are
 * forwarded from the activity's own, and page start and end are reported to a statistics service
 * on resume and pause.
 */
package com.melvoza.obvabex.module.traffic.route;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.traffic.adapter.BusSegmentAdapter;
import com.baidu.mobstat.StatService;

import app.map.bus.BusRouteOverlay;

import app.route.BusRouteFormatter;

public class BusRouteDetailActivity extends Activity implements AMap.OnMapLoadedListener, AMap.OnMapClickListener,
        AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener {
    /**
     * Route to display, read from the extra "bus_path". It must be non-null by the time initMap
     * runs, because its steps, duration and distance are read there.
     */
    private BusPath busPath;
    private AMap aMap;
    private MapView mapView;
    private BusRouteOverlay routeOverlay;
    private TextView titleView;
    private TextView firstLineView;

    private RecyclerView segmentList;
    private BusSegmentAdapter segmentAdapter;

    /**
     * Route end points handed to the overlay with the path, read from the extras "StartPos" and
     * "TargetPos".
     */
    private LatLonPoint startPos;
    private LatLonPoint targetPos;

    /**
     * Builds the step list from the path's steps. It is called last in initMap, after busPath has
     * been read.
     */
    private void initSegmentList() {
        segmentList = findViewById(R.id.bus_segment_list_rec);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        segmentList.setLayoutManager(layoutManager);
        segmentAdapter = new BusSegmentAdapter(getApplicationContext(), busPath.getSteps());
        segmentList.setAdapter(segmentAdapter);
    }

    /**
     * With no Intent, or with an extra absent, the matching fields stay null.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            busPath = intent.getParcelableExtra("bus_path");
            startPos = intent.getParcelableExtra("StartPos");
            targetPos = intent.getParcelableExtra("TargetPos");
        }
    }

    private void initMap() {
        // The map is fetched once, and later calls reuse the same instance.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Removes anything drawn earlier, so a repeated call does not stack a second overlay on
        // the map.
        aMap.clear();
        routeOverlay = new BusRouteOverlay(this, aMap, busPath,
                startPos, targetPos);
        routeOverlay.addToMap();
        bindMapListeners();
        titleView = findViewById(R.id.title_center);
        titleView.setText("公交路线详情");
        firstLineView = findViewById(R.id.firstline);
        // Duration and distance are cast to int before formatting, so any fraction is dropped. For
        // example, 1234.9 becomes 1234.
        String dur = BusRouteFormatter.formatDuration((int) busPath.getDuration());
        String dis = BusRouteFormatter.formatDistance((int) busPath.getDistance());
        // The header shows the formatted duration followed by the distance in parentheses.
        firstLineView.setText(dur + "(" + dis + ")");
        mapView.setVisibility(View.VISIBLE);
        LinearLayout busPathLayout = findViewById(R.id.bus_path);
        initSegmentList();
    }

    /**
     * Sends map load, map click, marker click, info window click and info window content callbacks
     * to this activity.
     */
    private void bindMapListeners() {
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_detail);
        mapView = findViewById(R.id.route_map);
        // The map view must get onCreate with the saved state before initMap calls getMap on it.
        mapView.onCreate(savedInstanceState);
        readIntent();
        initMap();
    }

    @Override
    public void onMapLoaded() {
        // Ignores a load callback that arrives before an overlay exists. The refresh comes before
        // the zoom so the camera fits the redrawn route.
        if (routeOverlay != null) {
            routeOverlay.refreshOverlay();
            routeOverlay.zoomToSpan();
        }
    }

    @Override
    public void onMapClick(LatLng arg0) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        StatService.onPageEnd(this, "交通公交线路详情");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        StatService.onPageStart(this, "交通公交线路详情");
    }

    @Override
    protected void onDestroy() {
        // The map view is torn down before the activity's own teardown runs.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onMarkerClick(Marker arg0) {
        // Returning false leaves the map's default marker click handling in place.
        return false;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null from both adapter methods makes the map fall back to its default info
        // window.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }
}
