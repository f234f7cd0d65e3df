/*
 * Connects MibeTixCurrencyChooseDialogFragment's layout to it. The constructor fills the two view
 * fields and hooks the cancel and "more" buttons to the fragment's handlers through debouncing
 * listeners. unbind reverses this once: it drops the target, nulls the fields and removes the
 * click listeners.
 */
package com.melvoza.obvabex.module.mibetix.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class MibeTixCurrencyChooseDialogFragment_ViewBinding implements Unbinder {
    private MibeTixCurrencyChooseDialogFragment target;

    private View cancelView;

    private View moreView;

    public MibeTixCurrencyChooseDialogFragment_ViewBinding(final MibeTixCurrencyChooseDialogFragment target, View parent) {
        this.target = target;

        target.mCurrencyRecycleView = ViewFinder.findViewAsType(parent,
                R.id.rv_currency_choose_recycle, "field 'mCurrencyRecycleView'",
                RecyclerView.class);
        target.mContainer = ViewFinder.findViewAsType(parent, R.id.ll_fast_account_currency_choose_container,
                "field 'mContainer'", LinearLayout.class);
        cancelView = ViewFinder.findView(parent, R.id.tv_fast_account_currency_choose_cancel,
                "method 'onCancelViewClicked'");
        // DebouncingClickListener passes each accepted click to doClick, which calls the
        // fragment's matching handler.
        cancelView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelViewClicked();
            }
        });

        moreView = ViewFinder.findView(parent, R.id.tv_fast_account_currency_choose_more,
                "method 'onMoreViewClicked'");
        moreView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed on so onMoreViewClicked can hide this same button
                // after the full list loads.
                target.onMoreViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MibeTixCurrencyChooseDialogFragment target = this.target;
        // target is nulled below, so a second unbind throws here instead of clearing views that
        // are already gone.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mCurrencyRecycleView = null;
        target.mContainer = null;


        // Removing the listeners stops clicks on the released views from calling into the fragment
        // after unbind.
        cancelView.setOnClickListener(null);
        cancelView = null;


        moreView.setOnClickListener(null);
        moreView = null;
    }
}
