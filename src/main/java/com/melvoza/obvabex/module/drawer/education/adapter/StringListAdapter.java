/*
 * Shows strings as a single-choice list in which at most one row carries a check mark, tracked by
 * selectedPosition. setSelected moves the mark by rebinding only the affected rows, and
 * getSelected reads the chosen string back.
 */
package com.melvoza.obvabex.module.drawer.education.adapter;

import android.view.View;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class StringListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * -1 means nothing is selected; an in-range value shows the check on that row.
     */
    private int selectedPosition = -1;

    public StringListAdapter() {
        super(R.layout.item_edu_string);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ((TextView) helper.getView(R.id.tv_item_edu_string)).setText(item);
        // INVISIBLE keeps the check's space, so the text does not shift when selection changes.
        helper.getView(R.id.iv_item_edu_string_checked).setVisibility(selectedPosition == helper.getLayoutPosition() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns null when nothing is selected.
     */
    public String getSelected() {
        return selectedPosition >= 0 ? getItem(selectedPosition) : null;
    }

    /**
     * Selecting the current position does nothing; otherwise only the old and new rows are
     * rebound, each only if in range. Worked: selecting 2 and then 5 rebinds rows 2 and 5, while
     * passing -1 clears the mark by rebinding only the old row.
     */
    public void setSelected(int position) {
        if (selectedPosition == position) {
            return;
        }
        int lastPosition = this.selectedPosition;
        this.selectedPosition = position;
        if (lastPosition >= 0 && lastPosition < getItemCount()) {
            notifyItemChanged(lastPosition);
        }
        if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
            notifyItemChanged(selectedPosition);
        }
    }
}
