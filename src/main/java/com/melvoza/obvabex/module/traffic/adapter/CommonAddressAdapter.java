package com.melvoza.obvabex.module.traffic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.traffic.database.model.CommonAddressBean;

import java.util.List;

/**
 * The common addresses offered under the route search boxes: type icon, type name and address.
 * The list is the caller's, so changes to it show after notifyDataSetChanged.
 */
public class CommonAddressAdapter extends RecyclerView.Adapter<CommonAddressAdapter.AddressViewHolder> {
  private final Context context;
  private final List<CommonAddressBean> items;
  private CommonAddressClickListener listener;

  public CommonAddressAdapter(Context context, List<CommonAddressBean> items) {
    this.context = context;
    this.items = items;
  }

  @Override
  public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new AddressViewHolder(LayoutInflater.from(context).inflate(R.layout.common_address_item, parent, false));
  }

  @Override
  public void onBindViewHolder(final AddressViewHolder holder, int position) {
    CommonAddressBean item = items.get(position);
    holder.addressName.setText(item.getAddressName());
    // Types as CustomCommonAddressRecyclerAdapter shows them: 1 home, 2 company, 3 school, else other.
    switch (item.getAddressType()) {
      case 1:
        holder.addressTypeIcon.setImageResource(R.drawable.icon_address_home);
        holder.addressType.setText("家");
        break;
      case 2:
        holder.addressTypeIcon.setImageResource(R.drawable.icon_address_company);
        holder.addressType.setText("公司");
        break;
      case 3:
        holder.addressTypeIcon.setImageResource(R.drawable.icon_address_school);
        holder.addressType.setText("学校");
        break;
      default:
        holder.addressTypeIcon.setImageResource(R.drawable.icon_address_other);
        holder.addressType.setText("其他");
        break;
    }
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

  public void setOnItemClickListener(CommonAddressClickListener listener) {
    this.listener = listener;
  }

  static class AddressViewHolder extends RecyclerView.ViewHolder {
    final ImageView addressTypeIcon;
    final TextView addressType;
    final TextView addressName;

    AddressViewHolder(View itemView) {
      super(itemView);
      addressTypeIcon = itemView.findViewById(R.id.addressTypeIcon);
      addressType = itemView.findViewById(R.id.addressType);
      addressName = itemView.findViewById(R.id.addressName);
    }
  }

  public interface CommonAddressClickListener {
    void onItemClick(View view, int position);
  }
}
