package com.melvoza.obvabex.module.healthy.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.healthy.model.DietRecordBean;

import java.util.List;

/** A saved day's diet items, read only: icon, name, what was eaten and its photo when there is one. */
public class DietRecordPreviewAdapter extends BaseQuickAdapter<DietRecordBean, BaseViewHolder> {

    public DietRecordPreviewAdapter(List<DietRecordBean> data) {
        super(R.layout.item_diet_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DietRecordBean item) {
        helper.setImageResource(R.id.iv_icon, item.getDietIcon())
                .setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_content, item.getContent())
                .setGone(R.id.iv_image, TextUtils.isEmpty(item.getImagePath()));
        if (!TextUtils.isEmpty(item.getImagePath())) {
            DietRecordAdapter.showImage(helper.getView(R.id.iv_image), item.getImagePath());
        }
    }
}
