package com.melvoza.obvabex.module.healthy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.healthy.model.HealthyRecordBean;

import app.util.DateUtils3;

import java.util.List;

/**
 * The plan's days oldest first, one step each: the date and the day's weight (the weight plan) or
 * the day number (the other plans).
 */
public class ReduceWeightRecordProgressAdapter extends BaseQuickAdapter<HealthyRecordBean, BaseViewHolder> {

    public ReduceWeightRecordProgressAdapter(int layoutResId, List<HealthyRecordBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HealthyRecordBean item) {
        helper.setText(R.id.tv_date, DateUtils3.formatMillis("MM.dd", item.getInsertTime()))
                .setText(R.id.tv_content, item.getMainType() == 1
                        ? item.getTodayWeight() + "kg" : "第" + item.getDayCountText() + "天");
    }
}
