/*
 * Shows input-tip suggestions for choosing a location. Each row shows the tip's name and, below
 * it, the district and address joined with no separator. setTips replaces the whole list and
 * rebinds; a row click passes the current adapter position and its Tip to an optional listener.
 */
package com.melvoza.obvabex.module.traffic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.services.help.Tip;
import com.melvoza.obvabex.R;

import java.util.ArrayList;
import java.util.List;

public class SelectLocationAdapter extends RecyclerView.Adapter<SelectLocationAdapter.ViewHolder> {

  private TipClickListener listener;
  private List<Tip> tips = new ArrayList<>();

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_location, parent, false);
    return new ViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {

    Tip tip = tips.get(position);
    holder.mTvTitle.setText(tip.getName());
    // The two parts are joined directly, so district "X" with address "Y" shows as "XY".
    holder.mTvTitleSub.setText(tip.getDistrict() + tip.getAddress());
  }

  @Override
  public int getItemCount() {
    return tips.size();
  }

  public void setTips(List<Tip> tips) {
    // The list is kept by reference, not copied.
    this.tips = tips;
    notifyDataSetChanged();
  }

  public void setOnTipClickListener(TipClickListener listener) {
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
      // The position is read when clicked; NO_POSITION means the holder is not tied to an item
      // right now, so no callback is made.
      int position = getAdapterPosition();
      if (listener != null && position != RecyclerView.NO_POSITION) {
        listener.onTipClick(v, position, tips.get(position));
      }
    }
  }

  public interface TipClickListener {
    void onTipClick(View v, int position, Tip tip);
  }
}
