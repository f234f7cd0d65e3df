/*
 * Binds a list of plain strings into rows that show each string in one text view, tinted with a
 * color held by the adapter for all rows.
 */
package com.melvoza.obvabex.module.quaretix.adapter;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class ChooseQuareTixAdapter extends BaseQuickAdapter<String, YjBaseViewHolder> {
    /**
     * Starts as a color resource id and is applied to every row on bind; setTextColor does not
     * refresh the list, so rows already on screen change only when rebound.
     */
    private int textColor = R.color.content_color;

    public ChooseQuareTixAdapter(List<String> data) {
        super(R.layout.item_choose_xiao_wo_list, data);
    }

    @Override
    protected void convert(YjBaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name, item);
        helper.setTextColor(R.id.tv_name, textColor);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
