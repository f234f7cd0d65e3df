package com.melvoza.obvabex.module.traffic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.melvoza.obvabex.R;

import java.util.List;

import app.route.BusRouteFormatter;

/**
 * The stops near the user, side by side: name and distance from the start point; the chosen stop
 * is highlighted.
 */
public class NearbyStationAdapter extends RecyclerView.Adapter<NearbyStationAdapter.StationViewHolder> {
  private final Context context;
  private final List<PoiItem> items;
  private final LatLng startLatLng;
  private int selectedPosition;
  private OnStationClickListener listener;

  public NearbyStationAdapter(Context context, List<PoiItem> items, int selectedPosition, LatLng startLatLng) {
    this.context = context;
    this.items = items;
    this.selectedPosition = selectedPosition;
    this.startLatLng = startLatLng;
  }

  @Override
  public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new StationViewHolder(LayoutInflater.from(context).inflate(R.layout.nearby_bus_line_layout_item, parent, false));
  }

  @Override
  public void onBindViewHolder(final StationViewHolder holder, int position) {
    PoiItem item = items.get(position);
    String text = item.getTitle();
    if (startLatLng != null && item.getLatLonPoint() != null) {
      LatLng stop = new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
      text += " " + BusRouteFormatter.formatDistance((int) AMapUtils.calculateLineDistance(startLatLng, stop));
    }
    holder.nameView.setText(text);
    holder.nameView.setTextColor(position == selectedPosition ? Color.parseColor("#2f80ed") : Color.parseColor("#333333"));
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int pos = holder.getLayoutPosition();
        selectedPosition = pos;
        notifyDataSetChanged();
        if (listener != null) {
          listener.onStationClick(v, pos);
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  public void setOnStationClickListener(OnStationClickListener listener) {
    this.listener = listener;
  }

  static class StationViewHolder extends RecyclerView.ViewHolder {
    final TextView nameView;

    StationViewHolder(View itemView) {
      super(itemView);
      nameView = itemView.findViewById(R.id.bus_line_name);
    }
  }

  public interface OnStationClickListener {
    void onStationClick(View view, int position);
  }
}
