package com.melvoza.obvabex.module.traffic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvoza.obvabex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The line names that stop at the chosen stop, side by side; the chosen line is highlighted.
 */
public class LineRouteAdapter extends RecyclerView.Adapter<LineRouteAdapter.LineViewHolder> {
  private final Context context;
  private final List<String> routes = new ArrayList<>();
  private int selectedPosition;
  private OnLineClickListener listener;

  public LineRouteAdapter(Context context, int selectedPosition) {
    this.context = context;
    this.selectedPosition = selectedPosition;
  }

  /** Shows another stop's lines, with the line at selectedPosition chosen. */
  public void setRoutes(List<String> routes, int selectedPosition) {
    this.routes.clear();
    if (routes != null) {
      this.routes.addAll(routes);
    }
    this.selectedPosition = selectedPosition;
    notifyDataSetChanged();
  }

  @Override
  public LineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new LineViewHolder(LayoutInflater.from(context).inflate(R.layout.nearby_bus_line_layout_item, parent, false));
  }

  @Override
  public void onBindViewHolder(final LineViewHolder holder, int position) {
    holder.nameView.setText(routes.get(position));
    holder.nameView.setTextColor(position == selectedPosition ? Color.parseColor("#2f80ed") : Color.parseColor("#333333"));
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int pos = holder.getLayoutPosition();
        selectedPosition = pos;
        notifyDataSetChanged();
        if (listener != null) {
          listener.onLineClick(v, pos);
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return routes.size();
  }

  public void setOnLineClickListener(OnLineClickListener listener) {
    this.listener = listener;
  }

  static class LineViewHolder extends RecyclerView.ViewHolder {
    final TextView nameView;

    LineViewHolder(View itemView) {
      super(itemView);
      nameView = itemView.findViewById(R.id.bus_line_name);
    }
  }

  public interface OnLineClickListener {
    void onLineClick(View view, int position);
  }
}
