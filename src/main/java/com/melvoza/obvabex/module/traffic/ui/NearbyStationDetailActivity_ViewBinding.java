/*
 * Connects an inflated layout to a NearbyStationDetailActivity. The constructor finds each
 * required view by id, checks its type, stores it in the activity's fields, and hooks three
 * clickable views to the activity's single onClick method. Those three views are also kept in this
 * object, so unbind can detach their listeners after it has nulled the activity's fields. The
 * binding is one-shot: once unbind has cleared the target, a second unbind throws
 * IllegalStateException.
 */
package com.melvoza.obvabex.module.traffic.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;

public class NearbyStationDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value is how unbind detects that it
   * already ran.
   */
  private NearbyStationDetailActivity target;

  /**
   * Held here rather than read back from the activity, because unbind nulls the activity fields
   * first and go_to_station has no activity field at all.
   */
  private View switchStartTargetView;
  private View mapListSwitchView;
  private View goToStationView;

  public NearbyStationDetailActivity_ViewBinding(NearbyStationDetailActivity target, View source) {
    this.target = target;

    View view;
    target.route_detail_title = Utils.findRequiredViewAsType(source, R.id.route_detail_title, "field 'route_detail_title'", RelativeLayout.class);
    target.nearby_station_list = Utils.findRequiredViewAsType(source, R.id.nearby_station_list, "field 'nearby_station_list'", RecyclerView.class);
    target.nearby_station_line_list = Utils.findRequiredViewAsType(source, R.id.nearby_station_line_list, "field 'nearby_station_line_list'", RecyclerView.class);
    target.line_name = Utils.findRequiredViewAsType(source, R.id.line_name, "field 'line_name'", TextView.class);
    target.start_target_content = Utils.findRequiredViewAsType(source, R.id.start_target_content, "field 'start_target_content'", LinearLayout.class);
    target.start_target_name = Utils.findRequiredViewAsType(source, R.id.start_target_name, "field 'start_target_name'", TextView.class);
    // Found as a plain View first, so the same reference can be cast into the field, kept for
    // unbind and given the click listener.
    view = Utils.findRequiredView(source, R.id.switch_start_target, "field 'switch_start_target' and method 'onClick'");
    target.switch_start_target = Utils.castView(view, R.id.switch_start_target, "field 'switch_start_target'", ImageView.class);
    switchStartTargetView = view;
    // The debouncing listener drops a repeat click that arrives before the previous click's
    // re-enable has run on the main thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.line_detail = Utils.findRequiredViewAsType(source, R.id.line_detail, "field 'line_detail'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.map_list_switch, "field 'map_list_switch' and method 'onClick'");
    target.map_list_switch = Utils.castView(view, R.id.map_list_switch, "field 'map_list_switch'", TextView.class);
    mapListSwitchView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.line_stataion_lay = Utils.findRequiredViewAsType(source, R.id.line_stataion_lay, "field 'line_stataion_lay'", LinearLayout.class);
    // Click-only binding: the description names just the method, so no activity field receives
    // this view.
    view = Utils.findRequiredView(source, R.id.go_to_station, "method 'onClick'");
    goToStationView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    NearbyStationDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.route_detail_title = null;
    target.nearby_station_list = null;
    target.nearby_station_line_list = null;
    target.line_name = null;
    target.start_target_content = null;
    target.start_target_name = null;
    target.switch_start_target = null;
    target.line_detail = null;
    target.map_list_switch = null;
    target.line_stataion_lay = null;

    // Listeners are removed through the stored views, since the activity fields have already been
    // set to null above.
    switchStartTargetView.setOnClickListener(null);
    switchStartTargetView = null;
    mapListSwitchView.setOnClickListener(null);
    mapListSwitchView = null;
    goToStationView.setOnClickListener(null);
    goToStationView = null;
  }
}
