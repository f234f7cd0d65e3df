/*
 * Binds YjChooseProjectClassActivity's views from its layout and sends back-button clicks to
 * onViewClicked, in the ButterKnife binder form. The constructor looks up each required view and
 * stores it on the target. unbind clears those fields and the click listener, and it may run only
 * once.
 */
package com.melvoza.obvabex.module.drawer.personal.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import butterknife.internal.Utils;

public class YjChooseProjectClassActivity_ViewBinding implements Unbinder {
    private YjChooseProjectClassActivity target;

    private View sourceView;

    public YjChooseProjectClassActivity_ViewBinding(final YjChooseProjectClassActivity target,
            View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
        target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        // Keeps the back view so that unbind can detach its click listener.
        sourceView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        YjChooseProjectClassActivity target = this.target;
        // A second unbind throws, because target was already set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBack = null;
        target.mTvTitle = null;
        target.mTvRight = null;
        target.mRecyclerView = null;

        // Removing the listener stops later clicks from calling onViewClicked on a target that is
        // no longer bound.
        sourceView.setOnClickListener(null);
        sourceView = null;
    }
}
