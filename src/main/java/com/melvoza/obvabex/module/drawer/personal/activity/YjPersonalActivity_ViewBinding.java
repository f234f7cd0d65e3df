/*
 * Wires YjPersonalActivity to its layout. It looks up the views the activity's fields need and
 * stores the two clickable views. Clicks on those views reach onViewClicked through
 * DebouncingClickListener.doClick, and unbind undoes all of this.
 */
package com.melvoza.obvabex.module.drawer.personal.activity;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class YjPersonalActivity_ViewBinding implements Unbinder {
    /**
     * Cleared first in unbind, so a second unbind call hits the null check and throws.
     */
    private YjPersonalActivity target;

    private View view2131363204;
    private View view2131364978;

    public YjPersonalActivity_ViewBinding(final YjPersonalActivity target, View source) {
        this.target = target;

        View view;
        // The description string goes to ViewFinder with the id and names the field and method
        // bound to this view.
        view = ViewFinder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
        target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        view2131363204 = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvTip = ViewFinder.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", AppCompatTextView.class);
        target.mLlRoot = ViewFinder.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
        // tv_draft has no field. It is looked up only to attach the click forwarder and is kept in
        // view2131364978 for unbind.
        view = ViewFinder.findRequiredView(source, R.id.tv_draft, "method 'onViewClicked'");
        view2131364978 = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        YjPersonalActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the activity's view fields and detaches both listeners so the views no longer call
        // into the activity.
        target.mIvBack = null;
        target.mTvTip = null;
        target.mLlRoot = null;
        view2131363204.setOnClickListener(null);
        view2131363204 = null;
        view2131364978.setOnClickListener(null);
        view2131364978 = null;
    }
}
