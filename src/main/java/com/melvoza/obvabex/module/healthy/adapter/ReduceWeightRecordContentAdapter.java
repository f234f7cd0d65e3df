package com.melvoza.obvabex.module.healthy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.healthy.model.HealthyRecordBean;

import app.util.DateUtils3;

import java.util.List;

/** The plan's daily records, newest first: date, day of the plan, plan name and the day's weight. */
public class ReduceWeightRecordContentAdapter extends BaseQuickAdapter<HealthyRecordBean, BaseViewHolder> {

    public ReduceWeightRecordContentAdapter(int layoutResId, List<HealthyRecordBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HealthyRecordBean item) {
        helper.setText(R.id.tv_date, DateUtils3.formatMillis("yyyy.MM.dd", item.getInsertTime()))
                .setText(R.id.tv_title, "第" + item.getDayCountText() + "天 " + item.getMainTypeName())
                .setText(R.id.tv_content, item.getTodayWeight() > 0 ? item.getTodayWeight() + "kg" : "");
    }
}
