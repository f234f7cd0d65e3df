/*
 * Wires `CostOfLivingRenewalDialog` to its layout. It finds the title, the cancel and submit
 * buttons and the item container in `source`, and stores them in the dialog's fields. Both
 * buttons' clicks go through `DebouncingClickListener` to the dialog's `onViewClicked`. `unbind`
 * undoes all of this and may run only once.
 */
package com.melvoza.obvabex.module.drawer.personal.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import binding.DebouncingClickListener;
import binding.ViewFinder;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

public class CostOfLivingRenewalDialog_ViewBinding implements Unbinder {
    private CostOfLivingRenewalDialog target;

    /**
     * Kept so `unbind` can clear the listener set on the button.
     */
    private View cancelView;
    private View submitView;

    public CostOfLivingRenewalDialog_ViewBinding(CostOfLivingRenewalDialog target, View source) {
        this.target = target;

        View view;
        target.mTvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        // The view is found once and then cast, so the same view backs both the field and the
        // click listener.
        view = ViewFinder.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClicked'");
        target.mTvCancel = ViewFinder.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.tv_submit, "field 'mTvSubmit' and method 'onViewClicked'");
        target.mTvSubmit = ViewFinder.castView(view, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
        submitView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mLlItemContainer = ViewFinder.findRequiredViewAsType(source, R.id.ll_itemContainer, "field 'mLlItemContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CostOfLivingRenewalDialog target = this.target;
        // A second `unbind` throws instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvTitle = null;
        target.mTvCancel = null;
        target.mTvSubmit = null;
        target.mLlItemContainer = null;

        // The anonymous listeners capture `target`. Clearing them lets the buttons stop referring
        // to the dialog.
        cancelView.setOnClickListener(null);
        cancelView = null;
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
