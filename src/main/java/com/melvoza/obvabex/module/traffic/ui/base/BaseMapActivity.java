package com.melvoza.obvabex.module.traffic.ui.base;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.melvoza.obvabex.R;

/**
 * A traffic screen with a map (the layout's route_map view), which follows the
 * activity's life; the subclass is the map's location source.
 */
public abstract class BaseMapActivity extends BaseToolbarActivity implements LocationSource {
    protected MapView mapView;
    protected AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = findViewById(R.id.route_map);
        mapView.onCreate(savedInstanceState);
    }

    /** Shows the user's position on the map, with this activity as its location source. */
    protected void setUpMap() {
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
