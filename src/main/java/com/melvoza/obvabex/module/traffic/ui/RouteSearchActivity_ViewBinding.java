/*
 * Connects the route-search layout to a RouteSearchActivity. The constructor looks up every
 * required id, casts it to the declared widget type and assigns it to the activity's fields,
 * throwing at once if an id is missing or has another type. Seven views (back, the start/end swap,
 * the four show_ views and clear-history) get debounced click listeners that all forward to the
 * activity's one onClick, which receives the clicked view. Those seven views are stored here so
 * unbind can remove their listeners. unbind nulls every bound field and then the listeners, and it
 * may run only once.
 */
package com.melvoza.obvabex.module.traffic.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;

public class RouteSearchActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value afterwards marks the binding as spent.
   */
  private RouteSearchActivity target;

  /**
   * One entry per click-wired view; clearHistoryView has no matching activity field, so this is
   * the only reference to it.
   */
  private View backView;
  private View startEndSwitchView;
  private View showDriveView;
  private View showBusView;
  private View showWalkView;
  private View showRideView;
  private View clearHistoryView;

  public RouteSearchActivity_ViewBinding(RouteSearchActivity target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the method, and it is the text reported if
    // the lookup fails.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    // Debounced: a second click that arrives before the first click's re-enable is posted back is
    // dropped, so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.start_keyWord = Utils.findRequiredViewAsType(source, R.id.start_keyWord, "field 'start_keyWord'", AutoCompleteTextView.class);
    target.end_keyWord = Utils.findRequiredViewAsType(source, R.id.end_keyWord, "field 'end_keyWord'", AutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.start_end_switch, "field 'start_end_switch' and method 'onClick'");
    target.start_end_switch = Utils.castView(view, R.id.start_end_switch, "field 'start_end_switch'", LinearLayout.class);
    startEndSwitchView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here, field names and ids differ (route_bus_search fills mBus, firstline fills
    // mRotueTimeDes, secondline fills mRouteDetailDes), so a layout id change must be matched here
    // and not by field name.
    target.mBus = Utils.findRequiredViewAsType(source, R.id.route_bus_search, "field 'mBus'", TextView.class);
    target.mDrive = Utils.findRequiredViewAsType(source, R.id.route_drive_search, "field 'mDrive'", TextView.class);
    target.mWalk = Utils.findRequiredViewAsType(source, R.id.route_walk_search, "field 'mWalk'", TextView.class);
    target.mRide = Utils.findRequiredViewAsType(source, R.id.route_ride_search, "field 'mRide'", TextView.class);
    target.mBusResultLayout = Utils.findRequiredViewAsType(source, R.id.bus_result, "field 'mBusResultLayout'", LinearLayout.class);
    target.mBusResultList = Utils.findRequiredViewAsType(source, R.id.bus_result_list, "field 'mBusResultList'", RecyclerView.class);
    target.route_map_lay = Utils.findRequiredViewAsType(source, R.id.route_map_lay, "field 'route_map_lay'", LinearLayout.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", RelativeLayout.class);
    target.mRotueTimeDes = Utils.findRequiredViewAsType(source, R.id.firstline, "field 'mRotueTimeDes'", TextView.class);
    target.mRouteDetailDes = Utils.findRequiredViewAsType(source, R.id.secondline, "field 'mRouteDetailDes'", TextView.class);
    target.mDetailRoute = Utils.findRequiredViewAsType(source, R.id.detail_route, "field 'mDetailRoute'", LinearLayout.class);
    target.mDriveNavLay = Utils.findRequiredViewAsType(source, R.id.drive_nav_lay, "field 'mDriveNavLay'", LinearLayout.class);
    target.recycler_poiItemList = Utils.findRequiredViewAsType(source, R.id.recycler_poiItemList, "field 'recycler_poiItemList'", RecyclerView.class);
    target.poiItemList = Utils.findRequiredViewAsType(source, R.id.poiItemList, "field 'poiItemList'", LinearLayout.class);
    // Each of the four show_ views is both a LinearLayout field and a click source, so a missing
    // id or a failed cast throws before its listener is set.
    view = Utils.findRequiredView(source, R.id.show_drive, "field 'show_drive' and method 'onClick'");
    target.show_drive = Utils.castView(view, R.id.show_drive, "field 'show_drive'", LinearLayout.class);
    showDriveView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_bus, "field 'show_bus' and method 'onClick'");
    target.show_bus = Utils.castView(view, R.id.show_bus, "field 'show_bus'", LinearLayout.class);
    showBusView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_walk, "field 'show_walk' and method 'onClick'");
    target.show_walk = Utils.castView(view, R.id.show_walk, "field 'show_walk'", LinearLayout.class);
    showWalkView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_ride, "field 'show_ride' and method 'onClick'");
    target.show_ride = Utils.castView(view, R.id.show_ride, "field 'show_ride'", LinearLayout.class);
    showRideView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The common-address and history sections each bind a RecyclerView and its surrounding
    // container as separate fields.
    target.recycler_common_address_list = Utils.findRequiredViewAsType(source, R.id.recycler_common_address_list, "field 'recycler_common_address_list'", RecyclerView.class);
    target.common_address_list = Utils.findRequiredViewAsType(source, R.id.common_address_list, "field 'common_address_list'", RelativeLayout.class);
    target.recycler_route_search_history_list = Utils.findRequiredViewAsType(source, R.id.recycler_route_search_history_list, "field 'recycler_route_search_history_list'", RecyclerView.class);
    target.route_search_history_list = Utils.findRequiredViewAsType(source, R.id.route_search_history_list, "field 'route_search_history_list'", LinearLayout.class);
    target.result_content = Utils.findRequiredViewAsType(source, R.id.result_content, "field 'result_content'", ScrollView.class);
    target.no_result = Utils.findRequiredViewAsType(source, R.id.no_result, "field 'no_result'", LinearLayout.class);
    target.no_result_text = Utils.findRequiredViewAsType(source, R.id.no_result_text, "field 'no_result_text'", TextView.class);
    // Click-only: no activity field receives this view, and the description names only onClick.
    view = Utils.findRequiredView(source, R.id.clear_route_search_history, "method 'onClick'");
    clearHistoryView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RouteSearchActivity target = this.target;
    // Guards against a second unbind; the target is cleared before the fields, so a retry fails
    // fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled in the order they were bound, which releases the activity's hold on the
    // view tree.
    target.back = null;
    target.start_keyWord = null;
    target.end_keyWord = null;
    target.start_end_switch = null;
    target.mBus = null;
    target.mDrive = null;
    target.mWalk = null;
    target.mRide = null;
    target.mBusResultLayout = null;
    target.mBusResultList = null;
    target.route_map_lay = null;
    target.mBottomLayout = null;
    target.mRotueTimeDes = null;
    target.mRouteDetailDes = null;
    target.mDetailRoute = null;
    target.mDriveNavLay = null;
    target.recycler_poiItemList = null;
    target.poiItemList = null;
    target.show_drive = null;
    target.show_bus = null;
    target.show_walk = null;
    target.show_ride = null;
    target.recycler_common_address_list = null;
    target.common_address_list = null;
    target.recycler_route_search_history_list = null;
    target.route_search_history_list = null;
    target.result_content = null;
    target.no_result = null;
    target.no_result_text = null;

    // Listeners are detached through the stored views because the activity fields are already
    // null; each anonymous listener captures the target, so leaving it attached would keep the
    // activity reachable from its views.
    backView.setOnClickListener(null);
    backView = null;
    startEndSwitchView.setOnClickListener(null);
    startEndSwitchView = null;
    showDriveView.setOnClickListener(null);
    showDriveView = null;
    showBusView.setOnClickListener(null);
    showBusView = null;
    showWalkView.setOnClickListener(null);
    showWalkView = null;
    showRideView.setOnClickListener(null);
    showRideView = null;
    clearHistoryView.setOnClickListener(null);
    clearHistoryView = null;
  }
}
