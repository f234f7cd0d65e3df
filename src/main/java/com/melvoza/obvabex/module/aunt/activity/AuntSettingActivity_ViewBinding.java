/*
 * Binds views from a layout into an activity's fields and wires click handling, then undoes that
 * on unbind. The constructor looks up each required view by id in source, casts it to its widget
 * type and stores it on target. For three views it also keeps the view and sets a listener that
 * forwards clicks to target.onViewClicked. unbind clears the fields and detaches those listeners,
 * and can run only once per binding.
 */
package com.melvoza.obvabex.module.aunt.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class AuntSettingActivity_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind, which sets it to null and uses that to reject a second call.
     */
    private AuntSettingActivity target;

    /**
     * Only the three clickable views are kept, so unbind can remove their listeners.
     */
    private View ivBackView;

    private View periodCycleView;

    private View periodLengthView;

    public AuntSettingActivity_ViewBinding(final AuntSettingActivity target, View source) {
        this.target = target;

        // Reused for each clickable view: it is found as a plain View so the same instance can be
        // cast into the field and given a listener.
        View view;
        view = ViewFinder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
        target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        ivBackView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // All three listeners call the same method with the clicked view, which is the
                // only thing here that tells the sources apart.
                target.onViewClicked(v);
            }
        });
        // These checkboxes only get fields and no listeners, so unbind just nulls them.
        target.mRbHomeShowTime1 = ViewFinder.findRequiredViewAsType(source, R.id.rb_home_show_time_1, "field 'mRbHomeShowTime1'", CheckBox.class);
        target.mRbHomeShowTime2 = ViewFinder.findRequiredViewAsType(source, R.id.rb_home_show_time_2, "field 'mRbHomeShowTime2'", CheckBox.class);
        target.mRbHomeShowTime3 = ViewFinder.findRequiredViewAsType(source, R.id.rb_home_show_time_3, "field 'mRbHomeShowTime3'", CheckBox.class);
        target.mRbHomeShowTime4 = ViewFinder.findRequiredViewAsType(source, R.id.rb_home_show_time_4, "field 'mRbHomeShowTime4'", CheckBox.class);
        target.mRbAlarmSet1 = ViewFinder.findRequiredViewAsType(source, R.id.rb_alarm_set_1, "field 'mRbAlarmSet1'", CheckBox.class);
        target.mRbAlarmSet2 = ViewFinder.findRequiredViewAsType(source, R.id.rb_alarm_set_2, "field 'mRbAlarmSet2'", CheckBox.class);
        target.mCbAuntSwitch = ViewFinder.findRequiredViewAsType(source, R.id.cb_aunt_switch, "field 'mCbAuntSwitch'", CheckBox.class);
        view = ViewFinder.findRequiredView(source, R.id.tv_periodCycle, "field 'mTvPeriodCycle' and method 'onViewClicked'");
        target.mTvPeriodCycle = ViewFinder.castView(view, R.id.tv_periodCycle, "field 'mTvPeriodCycle'", TextView.class);
        periodCycleView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.tv_periodLength, "field 'mTvPeriodLength' and method 'onViewClicked'");
        target.mTvPeriodLength = ViewFinder.castView(view, R.id.tv_periodLength, "field 'mTvPeriodLength'", TextView.class);
        periodLengthView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied into a local before clearing so the fields below can still be nulled. A second
        // call finds null and throws IllegalStateException.
        AuntSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBack = null;
        target.mRbHomeShowTime1 = null;
        target.mRbHomeShowTime2 = null;
        target.mRbHomeShowTime3 = null;
        target.mRbHomeShowTime4 = null;
        target.mRbAlarmSet1 = null;
        target.mRbAlarmSet2 = null;
        target.mCbAuntSwitch = null;
        target.mTvPeriodCycle = null;
        target.mTvPeriodLength = null;

        // Each anonymous listener captures target, so removing it drops the view's hold on the
        // activity.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        periodCycleView.setOnClickListener(null);
        periodCycleView = null;
        periodLengthView.setOnClickListener(null);
        periodLengthView = null;
    }
}
