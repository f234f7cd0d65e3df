package com.melvoza.obvabex.module.mibetix.adapter;

import android.graphics.Color;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.ItemInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Currency rows of MibeTixCurrencyChooseDialogFragment (ItemInfo as MibeTixCurrencyDao reads it:
 * title name, rawText code, summary symbol, status 1 common use). The row of the chosen code is
 * highlighted; the "set as default" cell is a child click.
 */
public class MibeTixCurrencyChooseAdapter extends BaseQuickAdapter<ItemInfo, BaseViewHolder> {

    private String selectedCode;

    public MibeTixCurrencyChooseAdapter() {
        super(R.layout.fast_account_currency_choose_recycle_item);
    }

    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemInfo item) {
        boolean selected = item.getRawText() != null && item.getRawText().equals(selectedCode);
        helper.setText(R.id.tv_currency_choose_recycle_item_name, String.format("%s %s", item.getTitle(), item.getRawText()));
        helper.setText(R.id.tv_currency_choose_recycle_item_symbol, item.getSummary());
        helper.setTextColor(R.id.tv_currency_choose_recycle_item_name, selected ? Color.parseColor("#ff4d4d") : Color.parseColor("#333333"));
        helper.setText(R.id.tv_currency_choose_recycle_item_common_use, item.isActive() ? "默认" : "设为默认");
        helper.addOnClickListener(R.id.fl_currency_choose_recycle_item_common_use);
    }
}
