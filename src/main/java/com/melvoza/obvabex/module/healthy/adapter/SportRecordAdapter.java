package com.melvoza.obvabex.module.healthy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.healthy.model.SportRecordBean;

import java.util.List;

/** A day's sports: icon, name and done / target; the editing form also shows the weekly days. */
public class SportRecordAdapter extends BaseQuickAdapter<SportRecordBean, BaseViewHolder> {

    private final boolean editing;

    public SportRecordAdapter(List<SportRecordBean> data, boolean editing) {
        super(R.layout.item_healthy_choose, data);
        this.editing = editing;
    }

    @Override
    protected void convert(BaseViewHolder helper, SportRecordBean item) {
        helper.setImageResource(R.id.iv_icon, item.getSportIcon())
                .setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_desc, editing ? item.getDescStr() + " " + item.getWeeklyCycleText() : item.getDescStr());
    }
}
