/*
 * Binds twelve views of a WhereToActivity layout into its fields and clears them again on unbind.
 * No click listeners are set, so unbind has only the activity's fields to reset and needs no
 * stored view references. The binding is single-use: once unbind has cleared the target, calling
 * it again throws IllegalStateException.
 */
package com.melvoza.obvabex.module.traffic.ui;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.melvoza.obvabex.R;

public class WhereToActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which makes a second unbind fail.
   */
  private WhereToActivity target;

  public WhereToActivity_ViewBinding(WhereToActivity target, View source) {
    this.target = target;

    // Every lookup is required, so a missing id or a mismatched type throws during construction.
    // The "more" views of the common-address, bus and subway cards are bound as text views.
    target.mCommonAddressRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_common_address_recycle, "field 'mCommonAddressRecycleView'", RecyclerView.class);
    target.mNearbyBusRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_nearby_bus_recycle, "field 'mNearbyBusRecycleView'", RecyclerView.class);
    target.mNearbySubwayRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_nearby_subway_recycle, "field 'mNearbySubwayRecycleView'", RecyclerView.class);
    target.mNearbyBusStationTitleView = Utils.findRequiredViewAsType(source, R.id.tv_nearby_bus_station_title, "field 'mNearbyBusStationTitleView'", AppCompatTextView.class);
    target.mNearbySubwayStationTitleView = Utils.findRequiredViewAsType(source, R.id.tv_nearby_subway_station_title, "field 'mNearbySubwayStationTitleView'", AppCompatTextView.class);
    // Each of the three groups (common address, nearby bus, nearby subway) has its list, card and
    // more view bound; only the bus and subway groups also have a station title.
    target.mCommonAddressCardView = Utils.findRequiredViewAsType(source, R.id.cv_common_address_view, "field 'mCommonAddressCardView'", CardView.class);
    target.mNearbyBusCardView = Utils.findRequiredViewAsType(source, R.id.cv_nearby_bus_view, "field 'mNearbyBusCardView'", CardView.class);
    target.mNearbySubwayCardView = Utils.findRequiredViewAsType(source, R.id.cv_nearby_subway_view, "field 'mNearbySubwayCardView'", CardView.class);
    target.mNearbyBusMoreView = Utils.findRequiredViewAsType(source, R.id.iv_nearby_bus_more, "field 'mNearbyBusMoreView'", AppCompatTextView.class);
    target.mNearbySubwayMoreView = Utils.findRequiredViewAsType(source, R.id.iv_nearby_subway_more, "field 'mNearbySubwayMoreView'", AppCompatTextView.class);
    target.mCommonAddressMoreView = Utils.findRequiredViewAsType(source, R.id.tv_common_address_more, "field 'mCommonAddressMoreView'", AppCompatTextView.class);
    // The map view comes from the AMap SDK and is found like any other view; nothing in this class
    // calls its lifecycle methods.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mMapView'", MapView.class);
  }

  @Override
  public void unbind() {
    WhereToActivity target = this.target;
    // Read into a local first, so the fields can still be reset after the member is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonAddressRecycleView = null;
    target.mNearbyBusRecycleView = null;
    target.mNearbySubwayRecycleView = null;
    target.mNearbyBusStationTitleView = null;
    target.mNearbySubwayStationTitleView = null;
    target.mCommonAddressCardView = null;
    target.mNearbyBusCardView = null;
    target.mNearbySubwayCardView = null;
    target.mNearbyBusMoreView = null;
    target.mNearbySubwayMoreView = null;
    target.mCommonAddressMoreView = null;
    // Only the reference is dropped; no method is called on the map view itself.
    target.mMapView = null;
  }
}
