package com.melvoza.obvabex.module.healthy.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.healthy.model.MentalHealthBean;

import java.util.List;

/** A saved day's items of one mental-health group, read only. */
public class MentalHealthPreviewAdapter extends BaseQuickAdapter<MentalHealthBean, BaseViewHolder> {

    public MentalHealthPreviewAdapter(List<MentalHealthBean> data) {
        super(R.layout.item_diet_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MentalHealthBean item) {
        helper.setImageResource(R.id.iv_icon, item.getMentalIcon())
                .setText(R.id.tv_title, item.getName())
                .setText(R.id.tv_content, item.getRatingText())
                .setGone(R.id.iv_image, TextUtils.isEmpty(item.getImagePath()));
        if (!TextUtils.isEmpty(item.getImagePath())) {
            DietRecordAdapter.showImage(helper.getView(R.id.iv_image), item.getImagePath());
        }
    }
}
