/*
 * Binds the dialog's views by id into its fields and sends clicks on the cycle, cancel and submit
 * views to onViewClicked through DebouncingClickListener. The constructor must run before those
 * fields are used. unbind clears the fields and click listeners, and a second call throws.
 */
package com.melvoza.obvabex.module.healthy.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class CustomAddSportProjectDialog_ViewBinding implements Unbinder {
    private CustomAddSportProjectDialog target;

    private View viewCancel;
    private View viewChooseSportCycle;
    private View viewSubmit;

    /**
     * Each id goes through ViewFinder's required lookup. The text argument names the field and,
     * for clickable views, the click method.
     */
    public CustomAddSportProjectDialog_ViewBinding(CustomAddSportProjectDialog target, View source) {
        this.target = target;

        View view;
        target.mEtSportName = ViewFinder.findRequiredViewAsType(source, R.id.et_sport_name, "field 'mEtSportName'", EditText.class);
        target.mEtSportTarget = ViewFinder.findRequiredViewAsType(source, R.id.et_sport_target, "field 'mEtSportTarget'", EditText.class);
        // Clickable views are also kept in the view fields so unbind can remove their listeners
        // later.
        view = ViewFinder.findRequiredView(source, R.id.tv_choose_sport_cycle, "field 'mTvChooseSportCycle' and method 'onViewClicked'");
        target.mTvChooseSportCycle = ViewFinder.castView(view, R.id.tv_choose_sport_cycle, "field 'mTvChooseSportCycle'", TextView.class);
        viewChooseSportCycle = view;
        // Every clickable view sends its clicks to the single onViewClicked, which switches on the
        // view id.
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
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
        // The description field gets no listener, so a single typed lookup is enough.
        target.mEtDescription = ViewFinder.findRequiredViewAsType(source, R.id.et_description, "field 'mEtDescription'", EditText.class);
    }


    @Override
    public void unbind() {
        CustomAddSportProjectDialog target = this.target;
        // After the first unbind, target is null, so a repeat call ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtSportName = null;
        target.mEtSportTarget = null;
        target.mTvChooseSportCycle = null;
        target.mTvCancel = null;
        target.mTvSubmit = null;
        target.mEtDescription = null;

        // Listeners are removed through the stored views because the target's fields were just
        // cleared.
        viewChooseSportCycle.setOnClickListener(null);
        viewChooseSportCycle = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;

    }
}
