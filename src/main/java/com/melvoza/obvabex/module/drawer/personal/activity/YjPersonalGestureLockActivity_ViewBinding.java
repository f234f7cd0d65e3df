/*
 * Connects the gesture-lock activity's annotated view fields and click handler to its inflated
 * layout. The constructor finds each required view by id and casts it into the matching field. It
 * gives the back, reset and submit views a debouncing listener that forwards to onViewClicked; the
 * lock pattern view is bound as a field only. unbind undoes this once: it nulls the fields and
 * detaches the three listeners, and a second call throws IllegalStateException.
 */
package com.melvoza.obvabex.module.drawer.personal.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.view.LockPatternView;

import butterknife.internal.DebouncingOnClickListener;
import binding.ViewFinder;

public class YjPersonalGestureLockActivity_ViewBinding implements Unbinder {
    private YjPersonalGestureLockActivity target;

    /**
     * These references are kept apart from the target's fields, so unbind can still detach the
     * listeners after those fields are nulled.
     */
    private View ivBackView;
    private View sbResetView;
    private View sbSubmitView;

    public YjPersonalGestureLockActivity_ViewBinding(final YjPersonalGestureLockActivity target, View source) {
        this.target = target;

        View view;
        view = ViewFinder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
        target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        ivBackView = view;
        // All three click views forward to the same onViewClicked, which switches on the clicked
        // view's id. DebouncingOnClickListener drops rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mLockSettingView = ViewFinder.findRequiredViewAsType(source, R.id.lockSettingView, "field 'mLockSettingView'", LockPatternView.class);
        view = ViewFinder.findRequiredView(source, R.id.sb_reset, "field 'mSbReset' and method 'onViewClicked'");
        target.mSbReset = ViewFinder.castView(view, R.id.sb_reset, "field 'mSbReset'", SuperButton.class);
        sbResetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
        target.mSbSubmit = ViewFinder.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
        sbSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        YjPersonalGestureLockActivity target = this.target;
        // Clearing target first makes a second unbind fail at once instead of touching views that
        // were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBack = null;
        target.mLockSettingView = null;
        target.mSbReset = null;
        target.mSbSubmit = null;

        ivBackView.setOnClickListener(null);
        ivBackView = null;
        sbResetView.setOnClickListener(null);
        sbResetView = null;
        sbSubmitView.setOnClickListener(null);
        sbSubmitView = null;
    }
}
