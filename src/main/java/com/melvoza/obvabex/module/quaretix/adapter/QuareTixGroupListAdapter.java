/*
 * Displays group rows whose content is fixed. Each row gets the same person icon, the same name
 * and the same content string, and the bound item is never read.
 */
package com.melvoza.obvabex.module.quaretix.adapter;

import com.melvoza.obvabex.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class QuareTixGroupListAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    /**
     * Passes no data list, so the adapter shows nothing until data is supplied; only the number of
     * items matters.
     */
    public QuareTixGroupListAdapter() {
        super(R.layout.small_nest_group_list_recycle_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        helper.setImageResource(
                R.id.iv_small_nest_group_list_recycle_item_image,
                R.drawable.plan_person_icon
        );
        helper.setText(
                R.id.tv_small_nest_group_list_recycle_item_name,
                "群组"
        );
        helper.setText(
                R.id.tv_small_nest_group_list_recycle_item_content,
                "【10】这是内容"
        );
    }
}
