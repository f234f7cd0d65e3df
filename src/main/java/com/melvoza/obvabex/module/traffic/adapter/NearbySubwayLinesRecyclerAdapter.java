/*
 * Shows nearby subway line names as text rows and passes row clicks to an optional listener with
 * the row index. It uses the same row layout and text view id as the nearby bus line list, so both
 * lists show their names the same way. setItems replaces the list and rebinds every row; until
 * then the list is empty and the count is zero.
 */
package com.melvoza.obvabex.module.traffic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvoza.obvabex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * --------------------------------
 * File：附近的地铁线路适配器
 * <p>
 * --------------------------------
 */
public class NearbySubwayLinesRecyclerAdapter extends RecyclerView.Adapter<NearbySubwayLinesRecyclerAdapter.SubwayLineViewHolder> {

  private Context context;
  private List<String> items;
  private SubwayLineClickListener listener;

  /**
   * 构造函数
   *
   * @param c 上下文
   */
  public NearbySubwayLinesRecyclerAdapter(Context c) {
    this.context = c;
    items = new ArrayList<>();
  }

  /**
   * 绑定数据
   *
   * @param holder   ViewHolder
   * @param position 位置
   */
  @Override
  public void onBindViewHolder(SubwayLineViewHolder holder, final int position) {

    String item = items.get(position);
    holder.nameView.setText(item);
    // A click handler is attached only if a listener is present at bind time, so a listener set
    // later reaches only rows bound after it.
    if (null != listener) {
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Reports the position captured when this row was bound, not one read from the holder at
          // click time.
          listener.onItemClick(v, position);
        }
      });
    }

  }

  /**
   * 加载布局文件
   *
   * @param parent   ViewGroup
   * @param viewType int
   * @return SubwayLineViewHolder
   */
  @Override
  public SubwayLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater layoutInflater = LayoutInflater.from(context);
    // Inflates the bus-line row layout with no parent view; the holder then reads the
    // bus_line_name text view from it.
    View rv = layoutInflater.inflate(R.layout.nearby_bus_line_layout_item, null);
    return new SubwayLineViewHolder(rv);
  }

  /**
   * 数据填充
   *
   * @param data 数据
   */
  public void setItems(List<String> data) {
    // The caller's list is stored by reference, not copied, and every row is then rebound from it.
    this.items = data;
    notifyDataSetChanged();
  }

  /**
   * 数据监听接口实例化
   *
   * @param listener 接口回调
   */
  public void setOnItemClickListener(SubwayLineClickListener listener) {
    this.listener = listener;
  }

  /**
   * 获取RecyclerView的Item个数
   *
   * @return Items的个数
   */
  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * ViewHolder 类
   */
  class SubwayLineViewHolder extends RecyclerView.ViewHolder {

    private TextView nameView;

    /**
     * 构造函数
     *
     * @param itemView View
     */
    public SubwayLineViewHolder(View itemView) {
      super(itemView);
      // The text view is found once when the holder is created and reused on each bind.
      nameView = (TextView) itemView.findViewById(R.id.bus_line_name);
    }
  }

  /**
   * SubwayLineClickListener 监听接口回调
   */
  public interface SubwayLineClickListener {
    void onItemClick(View view, int position);
  }
}
