package com.melvoza.obvabex.module.healthy.adapter;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.healthy.model.SportRecordBean;

import java.util.List;

/**
 * The sports to pick from (choosing: name only) or picked for a plan (with the target and the
 * weekly days); rows can be swiped away.
 */
public class ChooseSportRecordAdapter extends BaseItemDraggableAdapter<SportRecordBean, BaseViewHolder> {

    private final boolean choosing;

    public ChooseSportRecordAdapter(List<SportRecordBean> data) {
        this(data, false);
    }

    public ChooseSportRecordAdapter(List<SportRecordBean> data, boolean choosing) {
        super(R.layout.item_healthy_choose, data);
        this.choosing = choosing;
    }

    @Override
    protected void convert(BaseViewHolder helper, SportRecordBean item) {
        helper.setImageResource(R.id.iv_icon, item.getSportIcon())
                .setText(R.id.tv_title, item.getTitle())
                .setGone(R.id.tv_desc, choosing);
        if (!choosing) {
            helper.setText(R.id.tv_desc, item.getDescStr() + " " + item.getWeeklyCycleText());
        }
    }
}
