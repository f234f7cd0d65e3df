/*
 * Shows each account book by name, with a selector icon whose visibility follows the book's
 * enabled flag.
 */
package com.melvoza.obvabex.module.quaretix.adapter;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class MibeTixBookListAdapter extends BaseQuickAdapter<MibeTixBook, YjBaseViewHolder> {
    public MibeTixBookListAdapter(List<MibeTixBook> data) {
        super(R.layout.fast_account_book_item, data);
    }

    @Override
    protected void convert(YjBaseViewHolder helper, MibeTixBook item) {
        helper.setText(R.id.tv_message, item.getName());
        // The flag is the visibility argument, so the selector shows for enabled books and is
        // removed from the layout for the others.
        helper.setGone(R.id.iv_selector, item.isEnabled());
    }
}
