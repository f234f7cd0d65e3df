/*
 * Shows colour swatches from a string array resource, highlights the selected colour with a
 * background and reports clicks with the position and colour string. Selection is found by string
 * equality, and setSelectedColor redraws every row. The click listener must be set before view
 * holders are created, because each holder attaches its click handler only if a listener exists at
 * construction.
 */
package com.melvoza.obvabex.module.todolist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ui.OnItemClickListener;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TodoColorChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private String selectedColor;
  /**
   * Filled once in the constructor, and the array order is the display order.
   */
  private List<String> colors = new ArrayList<>();
  private OnItemClickListener<String> clickListener;

  public TodoColorChooseAdapter(Context context) {
    colors.addAll(Arrays.asList(context.getResources().getStringArray(R.array.todo_font_colors)));
  }

  public String getSelectedColor() {
    return selectedColor;
  }

  public void setSelectedColor(String selectedColor) {
    this.selectedColor = selectedColor;
    notifyDataSetChanged();
  }

  public void setClickListener(OnItemClickListener<String> clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public int getItemCount() {
    return colors.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ColorHolder holder1 = (ColorHolder) holder;
    String color = colors.get(position);
    // Each entry must be a string Color.parseColor accepts, such as "#FF0000". Otherwise it throws
    // IllegalArgumentException during binding.
    holder1.colorView.setImageDrawable(new ColorDrawable(Color.parseColor(color)));
    // The match is exact, so "#ff0000" does not select "#FF0000". A null selection highlights
    // nothing.
    if (TextUtils.equals(color, selectedColor)) {
      holder1.area.setBackgroundResource(R.drawable.todo_color_choose_background);
    } else {
      // Passing 0 clears the highlight on a recycled holder that was bound to the selected colour
      // before.
      holder1.area.setBackgroundResource(0);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(R.layout.todo_color_choose_recycle_item, parent, false);
    return new ColorHolder(view);
  }

  private class ColorHolder extends RecyclerView.ViewHolder {

    FrameLayout area;
    CircleImageView colorView;

    ColorHolder(View itemView) {
      super(itemView);
      area = itemView.findViewById(R.id.fl_todo_color_choose_recycle_item_area);
      colorView = itemView.findViewById(R.id.iv_todo_color_choose_recycle_item_color);

      // item clicked
      if (clickListener != null) {
        // The listener is checked only here, so setting it later leaves existing holders without
        // click handling.
        itemView.setOnClickListener(v -> onItemClicked(v));
      }
    }

    private void onItemClicked(View view) {
      // The position is read at click time, so it reflects the row's current place in the list.
      String color = colors.get(getAdapterPosition());
      clickListener.onItemClick(getAdapterPosition(), color);
    }
  }
}
