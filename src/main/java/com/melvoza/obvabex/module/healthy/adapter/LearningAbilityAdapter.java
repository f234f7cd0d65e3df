package com.melvoza.obvabex.module.healthy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.healthy.model.MentalHealthBean;

import java.util.List;

/** The learning-ability items a plan can take: icon, name and what each one means. */
public class LearningAbilityAdapter extends BaseQuickAdapter<MentalHealthBean, BaseViewHolder> {

    public LearningAbilityAdapter(List<MentalHealthBean> data) {
        super(R.layout.item_healthy_choose, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MentalHealthBean item) {
        helper.setImageResource(R.id.iv_icon, item.getMentalIcon())
                .setText(R.id.tv_title, item.getName())
                .setText(R.id.tv_desc, item.getDescription());
    }
}
