/*
 * Attaches a SwitchClassScheduleDialog to its inflated layout. It stores the list view in
 * mListView and sends clicks on both the negative and positive views to the single onViewClick
 * handler, which tells them apart by view id. unbind clears the field and detaches both listeners,
 * and it may run only once; a second call throws IllegalStateException.
 */
package com.melvoza.obvabex.module.drawer.education.dialog;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;

import butterknife.internal.DebouncingOnClickListener;

public class SwitchClassScheduleDialog_ViewBinding implements Unbinder {
    private SwitchClassScheduleDialog target;

    private View negativeView;
    private View positiveView;

    public SwitchClassScheduleDialog_ViewBinding(final SwitchClassScheduleDialog target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_switch_class_schedule, "field 'mListView'", ListView.class);
        View view;
        // Both listeners call the same method, and the clicked view passed in carries the id that
        // selects the branch.
        negativeView = view = Utils.findRequiredView(source, R.id.tv_negative, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        positiveView = view = Utils.findRequiredView(source, R.id.tv_positive, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SwitchClassScheduleDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;

        negativeView.setOnClickListener(null);
        negativeView = null;
        positiveView.setOnClickListener(null);
        positiveView = null;
    }
}
