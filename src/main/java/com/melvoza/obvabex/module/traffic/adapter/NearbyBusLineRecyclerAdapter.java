/*
 * Shows a plain list of nearby bus line names, one text row each, and passes row clicks to an
 * optional listener. setItems swaps in a new list and rebinds every row; the list starts empty, so
 * the count is zero before the first call. The listener should be set before rows are bound,
 * because binding attaches a click handler only when a listener exists.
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
 * File：附近的公交线路适配器
 * <p>
 * --------------------------------
 */
public class NearbyBusLineRecyclerAdapter extends RecyclerView.Adapter<NearbyBusLineRecyclerAdapter.BusLineViewHolder> {

  private Context context;
  private List<String> items;
  private BusLineClickListener listener;

  /**
   * 构造函数
   *
   * @param c 上下文
   */
  public NearbyBusLineRecyclerAdapter(Context c) {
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
  public void onBindViewHolder(BusLineViewHolder holder, final int position) {
    String item = items.get(position);
    holder.nameView.setText(item);
    if (null != listener) {
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The index is read from the holder at click time instead of being captured at bind
          // time, so it gives the row's current layout position.
          listener.onItemClick(v, holder.getLayoutPosition());
        }
      });
    }
  }

  /**
   * 加载布局文件
   *
   * @param parent   ViewGroup
   * @param viewType int
   * @return BusLineViewHolder
   */
  @Override
  public BusLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater layoutInflater = LayoutInflater.from(context);
    // The row is inflated without a parent view, and the holder wraps the root view that comes
    // back.
    View rv = layoutInflater.inflate(R.layout.nearby_bus_line_layout_item, null);
    return new BusLineViewHolder(rv);
  }

  /**
   * 设置数据
   *
   * @param data 数据
   */
  public void setItems(List<String> data) {
    // The list is stored by reference, not copied, and notifyDataSetChanged makes every visible
    // row rebind against it.
    this.items = data;
    notifyDataSetChanged();
  }

  /**
   * 设置点击事件
   *
   * @param listener 点击事件的接口回调
   */
  public void setOnItemClickListener(BusLineClickListener listener) {
    // This affects only rows bound after the call; a row bound earlier keeps whatever click
    // handler it was given then.
    this.listener = listener;
  }

  /**
   * RecyclerView Items 的数量
   *
   * @return Items的个数
   */
  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * BusLineViewHolder ViewHolder类
   */
  class BusLineViewHolder extends RecyclerView.ViewHolder {

    TextView nameView;

    /**
     * 构造函数
     *
     * @param itemView View
     */
    public BusLineViewHolder(View itemView) {
      super(itemView);
      // The name view is looked up once per holder, so binding does not search the view tree
      // again.
      nameView = (TextView) itemView.findViewById(R.id.bus_line_name);
    }
  }

  /**
   * BusLineClickListener 监听接口回调
   */
  public interface BusLineClickListener {
    void onItemClick(View view, int position);
  }
}
