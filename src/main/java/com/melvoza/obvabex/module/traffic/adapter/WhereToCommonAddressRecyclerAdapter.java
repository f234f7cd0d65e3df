/*
 * Binds saved addresses and shortcut entries to the rows of the where-to list, setting a title and
 * an icon for each item from its type code. The quick-adapter base inflates the row layout and
 * calls convert for each item.
 */
package com.melvoza.obvabex.module.traffic.adapter;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.traffic.database.model.CommonAddressBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class WhereToCommonAddressRecyclerAdapter extends BaseQuickAdapter<CommonAddressBean, BaseViewHolder> {

  public WhereToCommonAddressRecyclerAdapter() {
    super(R.layout.item_common_address_recycle);
  }

  @Override
  protected void convert(BaseViewHolder helper, CommonAddressBean item) {
    // Types below 5 whose latitude or longitude is zero or less show a fixed prompt instead of the
    // name; for example, type 1 at latitude 0 shows the prompt, while type 5 at latitude 0 still
    // shows its name.
    if (item.getAddressType() < 5 && (item.getLatitude() <= 0 || item.getLongitude() <= 0)) {
      helper.setText(R.id.tv_item_common_address_recycle_title, "设置地址");
    } else {
      helper.setText(R.id.tv_item_common_address_recycle_title, item.getAddressName());
    }
    // Each code from 1 to 6 picks its own icon; for any other code imageId stays 0, and that 0 is
    // what is passed on as the image resource.
    int imageId = 0;
    switch (item.getAddressType()) {
      case 1:
        imageId = R.drawable.ic_where_to_home;
        break;
      case 2:
        imageId = R.drawable.ic_where_to_company;
        break;
      case 3:
        imageId = R.drawable.ic_where_to_school;
        break;
      case 4:
        imageId = R.drawable.ic_where_to_other;
        break;
      case 5:
        imageId = R.drawable.ic_where_to_search;
        break;
      case 6:
        imageId = R.drawable.ic_where_to_subway;
        break;
    }
    helper.setImageResource(R.id.iv_item_common_address_recycle_image, imageId);
  }
}
