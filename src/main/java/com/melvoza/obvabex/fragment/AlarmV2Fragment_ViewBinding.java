/*
 * Wires AlarmV2Fragment to its layout. The constructor looks up each view by id, assigns the typed
 * fields on the fragment, and attaches DebouncingClickListener wrappers that call the fragment's
 * click methods, keeping every clicked view in a field. unbind sets the fragment fields to null
 * and removes those listeners, and it can succeed only once per binding.
 */
package com.melvoza.obvabex.fragment;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import binding.DebouncingClickListener;
import binding.ViewFinder;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FilterMarkLayout;

public class AlarmV2Fragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind; a null value means the binding has already
     * been unbound.
     */
    private AlarmV2Fragment target;

    private View viewFabAlarmAdd;
    private View viewSpeechAdd;
    private View viewTipClock;
    private View viewTipDesc;
    private View viewTipClose;

    public AlarmV2Fragment_ViewBinding(final AlarmV2Fragment target, View source) {
        this.target = target;

        target.mToolbar = ViewFinder.findRequiredViewAsType(source, R.id.tl_alarm_toolbar, "field 'mToolbar'", Toolbar.class);
        // Looked up once and used both for the typed field and for the click listener. The
        // description strings name the field and the method the view serves.
        View view = ViewFinder.findRequiredView(source, R.id.fab_alarm_add, "field 'fabAlarmAdd' and method 'startCreateAlarm'");
        target.fabAlarmAdd = ViewFinder.castView(view, R.id.fab_alarm_add, "field 'fabAlarmAdd'", FloatingActionButton.class);
        // Kept so unbind can remove the listener after the fragment fields are cleared.
        viewFabAlarmAdd = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.startCreateAlarm(v);
            }
        });
        target.mAlarmTipLayout = ViewFinder.findRequiredViewAsType(source, R.id.ll_alarm_tip_layout, "field 'mAlarmTipLayout'", LinearLayout.class);
        target.mAlarmRecycleView = ViewFinder.findRequiredViewAsType(source, R.id.rv_alarm_recycle, "field 'mAlarmRecycleView'", RecyclerView.class);
        view = ViewFinder.findRequiredView(source, R.id.iv_alarm_speech_add, "field 'ivAlarmSpeechAdd' and method 'startCreateSpeechAlarm'");
        target.ivAlarmSpeechAdd = ViewFinder.castView(view, R.id.iv_alarm_speech_add, "field 'ivAlarmSpeechAdd'", AppCompatImageView.class);
        viewSpeechAdd = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.startCreateSpeechAlarm(v);
            }
        });
        target.mAlarmItemTips = ViewFinder.findRequiredViewAsType(source, R.id.tv_alarm_list_item_tips, "field 'mAlarmItemTips'", AppCompatTextView.class);
        target.mTvShowHistory = ViewFinder.findRequiredViewAsType(source, R.id.tv_show_hastory, "field 'mTvShowHistory'", AppCompatTextView.class);
        target.mFilterMarkLayout = ViewFinder.findRequiredViewAsType(source, R.id.fml_alarm_filter_menu, "field 'mFilterMarkLayout'", FilterMarkLayout.class);
        // The three tip views get no field on the fragment. They are stored only so their
        // listeners can be cleared, and all three call onViewClicked, which branches on the view
        // id.
        view = ViewFinder.findRequiredView(source, R.id.iv_alarm_tip_clock, "method 'onViewClicked'");
        viewTipClock = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.tv_alarm_tip_desc, "method 'onViewClicked'");
        viewTipDesc = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.iv_alarm_tip_close, "method 'onViewClicked'");
        viewTipClose = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        AlarmV2Fragment fragmentAlarm = target;
        // A second call finds target null and throws, so each binding can be unbound only once.
        if (fragmentAlarm == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
        // After this the fragment's bound fields stay null until the next bind; the fragment's
        // null checks on mTvShowHistory and mFilterMarkLayout rely on that.
        fragmentAlarm.mToolbar = null;
        fragmentAlarm.fabAlarmAdd = null;
        fragmentAlarm.mAlarmTipLayout = null;
        fragmentAlarm.mAlarmRecycleView = null;
        fragmentAlarm.ivAlarmSpeechAdd = null;
        fragmentAlarm.mAlarmItemTips = null;
        fragmentAlarm.mTvShowHistory = null;
        fragmentAlarm.mFilterMarkLayout = null;
        // The anonymous listeners capture the fragment, so removing them stops the views from
        // holding a reference back to it.
        viewFabAlarmAdd.setOnClickListener(null);
        viewFabAlarmAdd = null;
        viewSpeechAdd.setOnClickListener(null);
        viewSpeechAdd = null;
        viewTipClock.setOnClickListener(null);
        viewTipClock = null;
        viewTipDesc.setOnClickListener(null);
        viewTipDesc = null;
        viewTipClose.setOnClickListener(null);
        viewTipClose = null;
    }
}
