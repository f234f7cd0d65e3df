/*
 * Lists the four fixed transfer-type choices for the filter panel, reusing the same chip layout as
 * the type row of MibeTixFilterAdapter.
 */
package com.melvoza.obvabex.module.mibetix.adapter;

import com.melvoza.obvabex.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import adjustment.MibeTixSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed transfer-type choices with ids 1 to 4. None is 0, which MibeTixFilterAdapter.getTypeId
 * returns when no type is chosen.
 */
public class MibeTixFilterTypeAdapter extends BaseQuickAdapter<MibeTixSummary, BaseViewHolder> {

    /**
     * Built once in the constructor and handed to setNewData as the adapter's data.
     */
    private List<MibeTixSummary> types = new ArrayList<>();

    public MibeTixFilterTypeAdapter() {
        super(R.layout.fast_account_filter_type_recycle_item);
        types.add(new MibeTixSummary("普通", 1));
        types.add(new MibeTixSummary("全部转账", 2));
        types.add(new MibeTixSummary("内部转账", 3));
        types.add(new MibeTixSummary("外部转账", 4));
        // Must run after the four entries are added so the adapter starts with the full list.
        setNewData(types);
    }

    @Override
    protected void convert(BaseViewHolder helper, MibeTixSummary item) {
        helper.setText(R.id.ctv_fast_account_filter_type_recycle_item_type, item.getName());
    }
}
