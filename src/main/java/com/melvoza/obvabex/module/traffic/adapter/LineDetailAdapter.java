/*
 * Lists the stations of one bus or subway line in order, numbering rows from 1 and highlighting
 * the station whose name, followed by a bus-stop or subway-station suffix in parentheses, equals
 * the selected name. setStations replaces the station list and the selected name together and then
 * rebinds every row. findCurrentPosition applies the same name match, so a caller can find the
 * index of the highlighted row. Row clicks go to an optional listener with the bound position.
 */
package com.melvoza.obvabex.module.traffic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.busline.BusStationItem;
import com.melvoza.obvabex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * --------------------------------
 * File：公交路线详情适配器
 * <p>
 * --------------------------------
 */
public class LineDetailAdapter extends RecyclerView.Adapter<LineDetailAdapter.BusStationViewHolder> {

  private Context context;
  private List<BusStationItem> stations;
  private BusStationClickListener listener;
  /**
   * Full label to match, suffix included; it must not be null, because both matching methods call
   * equals on it.
   */
  private String selectedName;

  /**
   * 构造函数
   *
   * @param c 上下文
   */
  public LineDetailAdapter(Context c, String name) {
    this.context = c;
    stations = new ArrayList<>();
    selectedName = name;
  }

  /**
   * 查找与选中站名匹配的站点位置，没有匹配时返回0
   *
   * @return int
   */
  public int findCurrentPosition() {
    // Starting at 0 means a match on the first station and no match at all both return 0; for
    // example, with stations A, B, C and a selected name of B plus the bus-stop suffix, the loop
    // returns 1.
    int position = 0;
    for (int i = 0; i < stations.size(); i++) {
      // Only the two exact suffixed forms match; the bare station name does not. The loop stops at
      // the first hit, so a repeated name resolves to its earliest index.
      if (selectedName.equals(stations.get(i).getBusStationName() + "(" + "公交站" + ")") || selectedName.equals(stations.get(i).getBusStationName() + "(" + "地铁站" + ")")) {
        position = i;
        break;
      }
    }
    return position;
  }

  /**
   * 绑定数据
   *
   * @param holder   ViewHolder
   * @param position 位置
   */
  @Override
  public void onBindViewHolder(BusStationViewHolder holder, final int position) {

    // Round brackets in the shown name become vertical-form bracket characters; the highlight test
    // below still uses the unchanged station name.
    String item = stations.get(position).getBusStationName().replaceAll("\\(", "︵").replaceAll("\\)", "︶");

    BusStationItem stationItem = stations.get(position);
    holder.nameView.setText(item);
    // The addition runs before the string append, so position 0 shows "1" and position 4 shows
    // "5".
    holder.numView.setText(position + 1 + "");
    // Both branches set the marker and both colours because holders are recycled; without the else
    // branch a reused row would keep the highlight from an earlier station.
    if (selectedName.equals(stations.get(position).getBusStationName() + "(" + "公交站" + ")") || selectedName.equals(stations.get(position).getBusStationName() + "(" + "地铁站" + ")")) {
      holder.positionLayout.setVisibility(View.VISIBLE);
      holder.nameView.setTextColor(context.getResources().getColor(R.color.color_f17c7c));
      holder.numView.setTextColor(context.getResources().getColor(R.color.color_f17c7c));
    } else {
      // INVISIBLE hides the marker but, unlike GONE, keeps its space in the layout.
      holder.positionLayout.setVisibility(View.INVISIBLE);
      holder.nameView.setTextColor(context.getResources().getColor(R.color.color_333333));
      holder.numView.setTextColor(context.getResources().getColor(R.color.color_999999));
    }
    // A handler is attached only if a listener is present when the row is bound, and it reports
    // the position captured at bind time.
    if (null != listener) {
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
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
   * @return BusStationViewHolder
   */
  @Override
  public BusStationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater layoutInflater = LayoutInflater.from(context);
    View rv = layoutInflater.inflate(R.layout.bus_line_detail_layout_item, null);
    return new BusStationViewHolder(rv);
  }

  /**
   * 数据的设置
   *
   * @param data 数据
   */
  public void setStations(List<BusStationItem> data, String name) {
    // The given list is stored by reference, not copied, so later changes the caller makes to it
    // affect this adapter directly.
    this.stations = data;
    this.selectedName = name;
    notifyDataSetChanged();
  }

  /**
   * RecyclerView Item的个数
   *
   * @return Items个数
   */
  @Override
  public int getItemCount() {
    return stations.size();
  }

  /**
   * BusStationViewHolder ViewHolder 类
   */
  class BusStationViewHolder extends RecyclerView.ViewHolder {

    private TextView nameView;
    private TextView numView;
    private LinearLayout positionLayout;

    /**
     * 构造函数
     *
     * @param itemView View
     */
    public BusStationViewHolder(View itemView) {
      super(itemView);
      nameView = (TextView) itemView.findViewById(R.id.bus_stop_name);
      numView = (TextView) itemView.findViewById(R.id.station_num);
      positionLayout = (LinearLayout) itemView.findViewById(R.id.cur_station_pos);
    }
  }

  /**
   * BusStationClickListener 监听接口回调
   */
  public interface BusStationClickListener {
    /**
     * item的点击事件监听方法
     *
     * @param view     当前的view
     * @param position 位置
     */
    void onItemClick(View view, int position);
  }
}
