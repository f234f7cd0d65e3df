package com.melvoza.obvabex.module.healthy.adapter;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.healthy.model.DietRecordBean;

import java.util.List;

/** The diet items to pick from or already picked for a plan: icon and name; rows can be swiped away. */
public class ChooseDietRecordAdapter extends BaseItemDraggableAdapter<DietRecordBean, BaseViewHolder> {

    public ChooseDietRecordAdapter(List<DietRecordBean> data) {
        super(R.layout.item_healthy_choose, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DietRecordBean item) {
        helper.setImageResource(R.id.iv_icon, item.getDietIcon())
                .setText(R.id.tv_title, item.getTitle())
                .setGone(R.id.tv_desc, true);
    }
}
