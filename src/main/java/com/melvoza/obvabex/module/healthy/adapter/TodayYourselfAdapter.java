package com.melvoza.obvabex.module.healthy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvoza.obvabex.R;

import java.util.List;

/** The sentences offered for "today's self"; a tap adds the sentence to the text. */
public class TodayYourselfAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public TodayYourselfAdapter(List<String> data) {
        super(R.layout.item_healthy_tag, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_tag, item);
    }
}
