package com.melvoza.obvabex.module.healthy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvoza.obvabex.R;

import java.util.List;

/** The mood words offered under the mood text; a tap appends the word to the text. */
public class EmotionMassageTextTagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public EmotionMassageTextTagAdapter(List<String> data) {
        super(R.layout.item_healthy_tag, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_tag, item);
    }
}
