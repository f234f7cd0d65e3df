package com.melvoza.obvabex.module.traffic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.route.BusStep;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.traffic.route.SchemeBusStep;

import java.util.ArrayList;
import java.util.List;

/**
 * The segments of one bus plan: a start row, one row per step (its bus line, or walking when the
 * step has no line) and an arrival row, as the step adapters of the other route kinds show them.
 */
public class BusSegmentAdapter extends RecyclerView.Adapter<BusSegmentAdapter.SegmentViewHolder> {
  private final Context context;
  private final List<SchemeBusStep> steps = new ArrayList<>();

  public BusSegmentAdapter(Context context, List<BusStep> busSteps) {
    this.context = context;
    steps.add(new SchemeBusStep(null));
    if (busSteps != null) {
      for (BusStep step : busSteps) {
        steps.add(new SchemeBusStep(step));
      }
    }
    steps.add(new SchemeBusStep(null));
  }

  @Override
  public SegmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new SegmentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bus_segment, parent, false));
  }

  @Override
  public void onBindViewHolder(SegmentViewHolder holder, int position) {
    SchemeBusStep step = steps.get(position);
    if (position == 0) {
      holder.dirIcon.setImageResource(R.drawable.dir_start);
      holder.lineName.setText("出发");
      holder.dirIconUp.setVisibility(View.GONE);
      holder.dirIconDown.setVisibility(View.VISIBLE);
      holder.splitLine.setVisibility(View.GONE);
    } else if (position == steps.size() - 1) {
      holder.dirIcon.setImageResource(R.drawable.dir_end);
      holder.lineName.setText("到达终点");
      holder.dirIconUp.setVisibility(View.VISIBLE);
      holder.dirIconDown.setVisibility(View.GONE);
      holder.splitLine.setVisibility(View.VISIBLE);
    } else {
      if (step.getBusLine() != null) {
        holder.dirIcon.setImageResource(R.drawable.amap_bus);
        holder.lineName.setText(step.getBusLine().getBusLineName());
      } else {
        holder.dirIcon.setImageResource(R.drawable.dir_straight);
        holder.lineName.setText("步行");
      }
      holder.dirIconUp.setVisibility(View.VISIBLE);
      holder.dirIconDown.setVisibility(View.VISIBLE);
      holder.splitLine.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public int getItemCount() {
    return steps.size();
  }

  static class SegmentViewHolder extends RecyclerView.ViewHolder {
    final ImageView dirIcon;
    final ImageView dirIconUp;
    final ImageView dirIconDown;
    final ImageView splitLine;
    final TextView lineName;

    SegmentViewHolder(View itemView) {
      super(itemView);
      dirIcon = itemView.findViewById(R.id.bus_dir_icon);
      dirIconUp = itemView.findViewById(R.id.bus_dir_icon_up);
      dirIconDown = itemView.findViewById(R.id.bus_dir_icon_down);
      splitLine = itemView.findViewById(R.id.bus_seg_split_line);
      lineName = itemView.findViewById(R.id.bus_line_name);
    }
  }
}
