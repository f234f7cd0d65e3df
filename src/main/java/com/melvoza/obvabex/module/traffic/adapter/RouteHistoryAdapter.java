package com.melvoza.obvabex.module.traffic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.traffic.database.model.RouteSearchHistoryBean;

import java.util.List;

/**
 * Past route searches of the current route type: "start → end" per row. The list is the caller's.
 */
public class RouteHistoryAdapter extends RecyclerView.Adapter<RouteHistoryAdapter.HistoryViewHolder> {
  private final Context context;
  private final List<RouteSearchHistoryBean> items;
  private RouteHistoryClickListener listener;

  public RouteHistoryAdapter(Context context, List<RouteSearchHistoryBean> items) {
    this.context = context;
    this.items = items;
  }

  @Override
  public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new HistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_route_result, parent, false));
  }

  @Override
  public void onBindViewHolder(final HistoryViewHolder holder, int position) {
    RouteSearchHistoryBean item = items.get(position);
    holder.titleView.setText(item.getStartAddressName() + " → " + item.getEndAddressName());
    holder.descView.setVisibility(View.GONE);
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onItemClick(v, holder.getLayoutPosition());
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  /** Empties the shown list after its records were deleted. */
  public void clearData() {
    if (items != null) {
      items.clear();
    }
    notifyDataSetChanged();
  }

  public void setOnItemClickListener(RouteHistoryClickListener listener) {
    this.listener = listener;
  }

  static class HistoryViewHolder extends RecyclerView.ViewHolder {
    final TextView titleView;
    final TextView descView;

    HistoryViewHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.route_path_title);
      descView = itemView.findViewById(R.id.route_path_des);
    }
  }

  public interface RouteHistoryClickListener {
    void onItemClick(View view, int position);
  }
}
