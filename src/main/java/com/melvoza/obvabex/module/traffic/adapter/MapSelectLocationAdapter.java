/*
 * Shows point-of-interest results for picking a location. Each row shows the place title and a
 * subtitle made by joining city, district and snippet text. setItems replaces the whole result
 * list, and a row click passes the current adapter position and the matching PoiItem to an
 * optional listener.
 */
package com.melvoza.obvabex.module.traffic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.services.core.PoiItem;
import com.melvoza.obvabex.R;

import java.util.ArrayList;
import java.util.List;

public class MapSelectLocationAdapter extends RecyclerView.Adapter<MapSelectLocationAdapter.ViewHolder> {

  private PoiClickListener listener;
  private List<PoiItem> items = new ArrayList<>();

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Passing the parent with attachToRoot false lets the row take layout params from the
    // RecyclerView while leaving the attaching to it.
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_location, parent, false);
    return new ViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {

    PoiItem poiItemData = items.get(position);
    String tvTitle = poiItemData.getTitle();
    String tvTitleSub = poiItemData.getCityName() + poiItemData.getAdName() + poiItemData.getSnippet();
    holder.mTvTitle.setText(tvTitle);
    holder.mTvTitleSub.setText(tvTitleSub);

    // Only the first row can hide its subtitle, and only when its POI id is exactly "regeo"; row 0
    // with that id hides it, row 1 with the same id shows it. The else branch restores visibility
    // on recycled rows.
    if (position == 0 && poiItemData.getPoiId().equals("regeo")) {
      holder.mTvTitleSub.setVisibility(View.GONE);
    } else {
      holder.mTvTitleSub.setVisibility(View.VISIBLE);
    }

  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public void setItems(List<PoiItem> items) {
    // The caller's list is kept by reference, not copied.
    this.items = items;
    notifyDataSetChanged();
  }

  public void setOnPoiClickListener(PoiClickListener listener) {
    this.listener = listener;

  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_title_sub)
    TextView mTvTitleSub;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(v -> onItemClick(v));
    }

    private void onItemClick(View v) {
      // The position is read at click time; NO_POSITION means the holder is not tied to an item at
      // the moment, so the click is ignored.
      int position = getAdapterPosition();
      if (listener != null && position != RecyclerView.NO_POSITION) {
        listener.onPoiClick(v, position, items.get(position));
      }
    }
  }

  public interface PoiClickListener {
    void onPoiClick(View v, int position, PoiItem poiItem);
  }
}
