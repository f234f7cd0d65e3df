/*
 * Connects the activity's fields to views from its layout and routes its clicks. The four click
 * targets v_empty, btn_recorder, btn_save and v_request_focus each get a debouncing listener that
 * forwards to onViewClicked, while the type icons and the container are only assigned. The click
 * views are kept in fields so unbind can detach their listeners. unbind clears every assigned
 * target field and click listener and can run only once.
 */
package com.melvoza.obvabex.module.diary.ui;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class AddShorthandTodayActivity_ViewBinding implements Unbinder {
    private AddShorthandTodayActivity target;

    private View vEmptyView;
    private View btnRecorderView;
    private View btnSaveView;
    private View requestFocusView;

    /**
     * The activity's own listeners on the type icons, set in onCreate, depend on this constructor
     * having filled those fields first.
     */
    public AddShorthandTodayActivity_ViewBinding(AddShorthandTodayActivity target, View source) {
        this.target = target;

        View view;
        // v_empty is both a field and a click target, so the same view is stored, assigned and
        // given a listener.
        view = ViewFinder.findRequiredView(source, R.id.v_empty, "field 'mVEmpty' and method 'onViewClicked'");
        target.mVEmpty = view;
        vEmptyView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The type icons get no listener here; the activity attaches typeClickListener to them
        // itself after binding.
        target.mIvTypeDisorder = ViewFinder.findRequiredViewAsType(source, R.id.iv_type_disorder, "field 'mIvTypeDisorder'", ImageView.class);
        target.mIvTypeOrder = ViewFinder.findRequiredViewAsType(source, R.id.iv_type_order, "field 'mIvTypeOrder'", ImageView.class);
        target.mIvTypeClock = ViewFinder.findRequiredViewAsType(source, R.id.iv_type_clock, "field 'mIvTypeClock'", ImageView.class);
        view = ViewFinder.findRequiredView(source, R.id.btn_recorder, "field 'mBtnRecorder' and method 'onViewClicked'");
        // The raw view is kept for the listener while the field receives it cast to
        // AppCompatButton.
        target.mBtnRecorder = ViewFinder.castView(view, R.id.btn_recorder, "field 'mBtnRecorder'", AppCompatButton.class);
        btnRecorderView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.btn_save, "field 'mBtnSave' and method 'onViewClicked'");
        target.mBtnSave = ViewFinder.castView(view, R.id.btn_save, "field 'mBtnSave'", AppCompatButton.class);
        btnSaveView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mLlTagContainer = ViewFinder.findRequiredViewAsType(source, R.id.ll_tag_container, "field 'mLlTagContainer'", LinearLayout.class);
        target.mIvTypeEmpty = ViewFinder.findRequiredViewAsType(source, R.id.iv_type_empty, "field 'mIvTypeEmpty'", ImageView.class);
        // v_request_focus has no field on the activity, only a click handler. It is kept here so
        // unbind can remove that handler.
        view = ViewFinder.findRequiredView(source, R.id.v_request_focus, "method 'onViewClicked'");
        requestFocusView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AddShorthandTodayActivity target = this.target;
        // A second call finds target already null and throws, so bindings can be cleared only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVEmpty = null;
        target.mIvTypeDisorder = null;
        target.mIvTypeOrder = null;
        target.mIvTypeClock = null;
        target.mBtnRecorder = null;
        target.mBtnSave = null;
        target.mLlTagContainer = null;
        target.mIvTypeEmpty = null;

        // Removing the listeners drops the references they hold to the activity through target.
        vEmptyView.setOnClickListener(null);
        vEmptyView = null;
        btnRecorderView.setOnClickListener(null);
        btnRecorderView = null;
        btnSaveView.setOnClickListener(null);
        btnSaveView = null;
        requestFocusView.setOnClickListener(null);
        requestFocusView = null;
    }
}
