/*
 * Lists fund-account categories as plain text rows, one per MibeTixCategory, showing only its
 * name.
 */
package com.melvoza.obvabex.module.mibetix.adapter;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixCategory;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public final class MibeTixFundInfoCategoryChooseAdapter extends BaseQuickAdapter<MibeTixCategory, BaseViewHolder> {

    public MibeTixFundInfoCategoryChooseAdapter() {
        super(R.layout.fast_account_fund_info_category_choose_recycle_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MibeTixCategory item) {
        // Only the name is bound; any selection handling is left to the caller.
        helper.setText(R.id.tv_fast_account_fund_info_category_choose_recycle_item_text, item.getName());
    }
}
