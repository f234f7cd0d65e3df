/*
 * Binds each tool entry to an item_little_program row with its icon and name. The icon comes from
 * getImageRes, which picks the drawable from the entry's code rather than from the stored value.
 */
package com.melvoza.obvabex.module.solvevik.adapter;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.solvevik.model.SolveVik;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HomeSolveVikAdapter extends BaseQuickAdapter<SolveVik.AppListBean, BaseViewHolder> {

    public HomeSolveVikAdapter() {
        super(R.layout.item_little_program);
    }

    @Override
    protected void convert(BaseViewHolder helper, SolveVik.AppListBean item) {
        helper.setImageResource(R.id.iv_image, item.getImageRes());
        helper.setText(R.id.tv_name, item.getName());
    }
}
