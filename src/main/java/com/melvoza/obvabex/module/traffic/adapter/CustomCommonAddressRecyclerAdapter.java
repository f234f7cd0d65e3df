/*
 * Binds each saved address bean to one row of the common_address_item layout, showing the address
 * name plus an icon and a short type label chosen by the bean's numeric type code. The
 * quick-adapter base inflates the layout and calls convert once per row, so this class only maps
 * bean fields onto views.
 */
package com.melvoza.obvabex.module.traffic.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.traffic.database.model.CommonAddressBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * --------------------------------
 * File：自定义地址RecyclerView的适配器
 * <p>
 * --------------------------------
 */
public class CustomCommonAddressRecyclerAdapter extends BaseQuickAdapter<CommonAddressBean, BaseViewHolder> {
  /**
   * 构造函数
   */
  public CustomCommonAddressRecyclerAdapter(List<CommonAddressBean> data) {
    super(R.layout.common_address_item, data);
  }

  /**
   * 数据绑定
   *
   * @param helper 操作类
   * @param bean   数据模型Bean
   */
  @Override
  protected void convert(BaseViewHolder helper, CommonAddressBean bean) {
    ImageView addressTypeIcon = helper.getView(R.id.addressTypeIcon);
    TextView addressType = helper.getView(R.id.addressType);
    TextView class_address_name = helper.getView(R.id.addressName);

    // The name is set before the type switch, so it is filled for every bean, even one whose type
    // code matches no case.
    class_address_name.setText(bean.getAddressName());
    // Codes 1 to 4 each pick a matching icon and label; any other code matches no case, so this
    // call sets neither view.
    switch (bean.getAddressType()) {
      case 1:
        addressTypeIcon.setImageResource(R.drawable.icon_address_home);
        addressType.setText("家");
        break;
      case 2:
        addressTypeIcon.setImageResource(R.drawable.icon_address_company);
        addressType.setText("公司");
        break;
      case 3:
        addressTypeIcon.setImageResource(R.drawable.icon_address_school);
        addressType.setText("学校");
        break;
      case 4:
        addressTypeIcon.setImageResource(R.drawable.icon_address_other);
        addressType.setText("其他");
        break;

    }
  }
}
