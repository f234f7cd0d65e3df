/*
 * Shows the default fund-info types as a chooser list. Each row shows the type's name and an asset
 * icon named by its type number, and the row whose type equals selectedType is painted white.
 * setSelectedType moves the highlight by redrawing all rows.
 */
package com.melvoza.obvabex.module.mibetix.adapter;

import android.graphics.Color;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixFundInfoTypeInfo;
import com.melvoza.obvabex.utils.ui.ImageUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MibeTixFundInfoTypeInfoChooseAdapter extends BaseQuickAdapter<MibeTixFundInfoTypeInfo, BaseViewHolder> {

    /**
     * Type 3 is highlighted before any caller makes a selection.
     */
    private int selectedType = 3;

    public MibeTixFundInfoTypeInfoChooseAdapter() {
        super(R.layout.fast_account_fund_info_type_choose_recycle_item, MibeTixFundInfoTypeInfo.getDefaultTypes());
    }

    @Override
    protected void convert(BaseViewHolder helper, MibeTixFundInfoTypeInfo item) {
        helper.setText(R.id.tv_fund_info_type_recycle_item_name, item.getName());
        helper.setImageBitmap(R.id.iv_fund_info_type_recycle_item_image,
                ImageUtils.loadAssetBitmap(String.format("fund_info/%s.png", item.getType()), App.getInstance()));

        // The background is set on every bind, white or transparent, so a recycled row loses a
        // stale highlight.
        helper.setBackgroundColor(R.id.ll_fund_info_type_recycle_item, item.getType() == selectedType ? Color.WHITE : Color.TRANSPARENT);
    }

    public int getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }
}
