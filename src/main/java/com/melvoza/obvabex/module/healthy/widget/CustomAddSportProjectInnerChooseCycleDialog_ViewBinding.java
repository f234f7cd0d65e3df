/*
 * Binds the picker's tag container, cancel and submit views by id and sends cancel and submit
 * clicks to onViewClicked through DebouncingClickListener. unbind clears the fields and listeners,
 * and a second call throws.
 */
package com.melvoza.obvabex.module.healthy.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class CustomAddSportProjectInnerChooseCycleDialog_ViewBinding implements Unbinder {
    private CustomAddSportProjectInnerChooseCycleDialog target;

    private View viewCancel;
    private View viewSubmit;

    public CustomAddSportProjectInnerChooseCycleDialog_ViewBinding(CustomAddSportProjectInnerChooseCycleDialog target,
            View source) {
        this.target = target;

        View view;
        // The tag container has no click handler, so only cancel and submit are stored for unbind.
        target.mLlTagContainer = ViewFinder.findRequiredViewAsType(source, R.id.ll_tag_container, "field 'mLlTagContainer'", LinearLayout.class);
        view = ViewFinder.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClicked'");
        target.mTvCancel = ViewFinder.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
        viewCancel = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.tv_submit, "field 'mTvSubmit' and method 'onViewClicked'");
        target.mTvSubmit = ViewFinder.castView(view, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
        viewSubmit = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }


    @Override
    public void unbind() {
        CustomAddSportProjectInnerChooseCycleDialog target = this.target;
        // After the first unbind, target is null, so a repeat call ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlTagContainer = null;
        target.mTvCancel = null;
        target.mTvSubmit = null;

        // Listeners are removed through the stored views because the target's fields were just
        // cleared.
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;

    }
}
