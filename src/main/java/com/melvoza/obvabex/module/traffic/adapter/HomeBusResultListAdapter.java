/*
 * Shows a list of bus route options, one row per path, with a title and a description that the
 * route formatter builds from each path. The adapter owns its list, created empty in the
 * constructor, so getItemCount reports zero until that list holds paths. Row clicks go to an
 * optional listener with the row index.
 */
package com.melvoza.obvabex.module.traffic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.melvoza.obvabex.R;
import app.route.BusRouteFormatter;

import java.util.ArrayList;
import java.util.List;

public class HomeBusResultListAdapter extends RecyclerView.Adapter<HomeBusResultListAdapter.RouteViewHolder> {
  private Context context;
  private List<BusPath> paths;
  private RouteClickListener listener;

  public HomeBusResultListAdapter(Context c) {
    this.context = c;
    paths = new ArrayList<>();
  }


  @Override
  public void onBindViewHolder(RouteViewHolder holder, final int position) {

    BusPath item = paths.get(position);
    holder.titleView.setText(BusRouteFormatter.getPathTitle(item));
    holder.descView.setText(BusRouteFormatter.getPathDescription(item));

    // The click handler is attached only when a listener exists at bind time, and it reports the
    // position this row was bound with, not one read at click time.
    if(null != listener){
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onItemClick(v,position);
        }
      });
    }

  }

  @Override
  public RouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater layoutInflater = LayoutInflater.from(context);
    // The row is inflated with no parent view, and the holder wraps the root view that comes back.
    View rv = layoutInflater.inflate(R.layout.item_route_result, null);
    return new RouteViewHolder(rv);
  }

  @Override
  public int getItemCount() {
    // The list is created in the constructor, so the count is zero rather than failing before any
    // paths are present.
    return paths.size();
  }

  class RouteViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;
    TextView descView;

    public RouteViewHolder(View itemView) {
      super(itemView);
      titleView = (TextView) itemView.findViewById(R.id.route_path_title);
      descView = (TextView) itemView.findViewById(R.id.route_path_des);
    }
  }

  public interface RouteClickListener{
    void onItemClick(View view, int position);
  }
}
