package com.melvoza.obvabex.module.healthy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.healthy.model.MentalHealthBean;

import java.util.List;

/** Today's items of one mental-health group: icon, name, rating and a photo box that picks a picture. */
public class MentalHealthAdapter extends BaseQuickAdapter<MentalHealthBean, BaseViewHolder> {

    public MentalHealthAdapter(List<MentalHealthBean> data) {
        super(R.layout.item_diet_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MentalHealthBean item) {
        helper.setImageResource(R.id.iv_icon, item.getMentalIcon())
                .setText(R.id.tv_title, item.getName())
                .setText(R.id.tv_content, item.getRatingText())
                .addOnClickListener(R.id.iv_image);
        DietRecordAdapter.showImage(helper.getView(R.id.iv_image), item.getImagePath());
    }
}
