/*
 * Binds BankChooseActivity's recycler view, search field and vertical slide bar from the given
 * root view, and routes clicks on the search button to target.onViewSearchClicked(). The
 * constructor assigns the views straight into the activity's fields, so it must run after the
 * layout is inflated. unbind() reverses it once, clearing those fields and the button's listener.
 */
package com.melvoza.obvabex.module.other;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.view.VerticalSlideBar;
import com.melvoza.obvabex.widget.FontEditText;

/**
 * 银行卡选择 Activity 控件绑定类
 */
public class BankChooseActivity_ViewBinding implements Unbinder {
    private BankChooseActivity target;
    /**
     * Holds the search button so unbind() can detach the click listener that the constructor set
     * on it.
     */
    private View view;

    public BankChooseActivity_ViewBinding(BankChooseActivity target, View source) {
        this.target = target;

        target.mBankRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_bank_recycle, "field 'mBankRecycleView'", RecyclerView.class);
        target.mBankSearchView = Utils.findRequiredViewAsType(source, R.id.et_bank_search, "field 'mBankSearchView'", FontEditText.class);
        target.mVerticalSlideBar = Utils.findRequiredViewAsType(source, R.id.vsb_slide_bar, "field 'mVerticalSlideBar'", VerticalSlideBar.class);

        view = Utils.findRequiredView(source, R.id.btn_bank_search, "method 'onViewSearchClicked'");
        // The debouncing listener drops a click that arrives while an earlier click is still being
        // handled, so a fast double tap starts one search.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewSearchClicked();
            }
        });
    }

    @Override
    public void unbind() {
        BankChooseActivity target = this.target;
        // The target is cleared on the first unbind, so a second call throws instead of clearing
        // the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBankRecycleView = null;
        target.mBankSearchView = null;
        target.mVerticalSlideBar = null;

        view.setOnClickListener(null);
        view = null;
    }
}
