/*
 * Connects the activity's fields to views in the inflated layout, and sends taps on the time,
 * submit, cancel and camera views to onViewClicked. The constructor finds each view by id, failing
 * with the quoted field name if a required view is missing or of the wrong type. It keeps the four
 * clickable views so unbind can detach their listeners. unbind may run only once, and afterwards
 * the activity's view fields are null.
 */
package com.melvoza.obvabex.module.aunt.activity;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.aunt.view.CustomAuntTimeSpeedView;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class SupplementAuntDataActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, which uses its null value to detect a second call.
     */
    private SupplementAuntDataActivity target;

    /**
     * These four are kept only so unbind can remove the listeners set in the constructor.
     */
    private View viewTvTime;
    private View viewTvSubmit;
    private View viewTvCancel;
    private View viewIvCamera;

    /**
     * Lookups run in a fixed order; a missing or mistyped view throws, and the fields after it
     * stay unassigned. The description strings appear only in that error.
     */
    public SupplementAuntDataActivity_ViewBinding(final SupplementAuntDataActivity target, View source) {
        this.target = target;

        View view;
        view = ViewFinder.findRequiredView(source, R.id.tv_time, "field 'mTvTime' and method 'onViewClicked'");
        target.mTvTime = ViewFinder.castView(view, R.id.tv_time, "field 'mTvTime'", TextView.class);
        viewTvTime = view;
        // Every tap on this view reaches onViewClicked through doClick; the same wiring repeats
        // below for submit, cancel and camera.
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvType = ViewFinder.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
        target.mLlTagContainer = ViewFinder.findRequiredViewAsType(source, R.id.ll_tag_container, "field 'mLlTagContainer'", LinearLayout.class);
        target.mLlTagRoot = ViewFinder.findRequiredViewAsType(source, R.id.ll_tag_root, "field 'mLlTagRoot'", LinearLayout.class);
        target.mEtContent = ViewFinder.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
        target.mTvMensesStatus = ViewFinder.findRequiredViewAsType(source, R.id.tv_menses_status, "field 'mTvMensesStatus'", TextView.class);
        view = ViewFinder.findRequiredView(source, R.id.tv_submit, "field 'mTvSubmit' and method 'onViewClicked'");
        target.mTvSubmit = ViewFinder.castView(view, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
        viewTvSubmit = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClicked'");
        target.mTvCancel = ViewFinder.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
        viewTvCancel = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mCardView = ViewFinder.findRequiredViewAsType(source, R.id.card_view, "field 'mCardView'", CardView.class);
        target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rv_aunt_time_speed, "field 'mRecyclerView'", CustomAuntTimeSpeedView.class);
        view = ViewFinder.findRequiredView(source, R.id.iv_camera, "field 'mIvCamera' and method 'onViewClicked'");
        target.mIvCamera = ViewFinder.castView(view, R.id.iv_camera, "field 'mIvCamera'", ImageView.class);
        viewIvCamera = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        SupplementAuntDataActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTime = null;
        target.mTvType = null;
        target.mLlTagContainer = null;
        target.mLlTagRoot = null;
        target.mEtContent = null;
        target.mTvMensesStatus = null;
        target.mTvSubmit = null;
        target.mTvCancel = null;
        target.mCardView = null;
        target.mRecyclerView = null;
        target.mIvCamera = null;

        // Listeners are removed so these views stop holding anonymous classes that capture the
        // activity.
        viewTvTime.setOnClickListener(null);
        viewTvTime = null;
        viewTvSubmit.setOnClickListener(null);
        viewTvSubmit = null;
        viewTvCancel.setOnClickListener(null);
        viewTvCancel = null;
        viewIvCamera.setOnClickListener(null);
        viewIvCamera = null;
    }
}
