/*
 * Offers the default fund-info types as a text-only chooser and marks the row whose type equals
 * selectedType as checked; setSelectedType moves the mark by redrawing every row.
 */
package com.melvoza.obvabex.module.mibetix.adapter;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixFundInfoTypeInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MibeTixFundInfoTypeInfoNoImageChooseAdapter extends BaseQuickAdapter<MibeTixFundInfoTypeInfo, BaseViewHolder> {

    /**
     * Type 3 stays checked until a caller picks another.
     */
    private int selectedType = 3;

    public MibeTixFundInfoTypeInfoNoImageChooseAdapter() {
        super(R.layout.fast_account_fund_info_type_no_image_choose_recycle_item, MibeTixFundInfoTypeInfo.getDefaultTypes());
    }

    @Override
    protected void convert(BaseViewHolder helper, MibeTixFundInfoTypeInfo item) {
        helper.setText(R.id.ctv_fund_info_type_recycle_item_name, item.getName());
        // The checked state is written on each bind, true or false, so recycled rows never keep an
        // old mark.
        helper.setChecked(R.id.ctv_fund_info_type_recycle_item_name, item.getType() == selectedType);
    }

    public int getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }
}
