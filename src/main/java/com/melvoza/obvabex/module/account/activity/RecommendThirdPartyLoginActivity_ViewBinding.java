/*
 * Connects a login-choice screen's views to its activity. The constructor stores the checkbox in
 * the activity's `mCheckBox` field and looks up eight clickable views. Each of those views gets a
 * listener that passes the clicked view to the activity's single `viewClick` method, so that
 * method must tell the views apart by the view it receives. The view references are kept only so
 * `unbind` can detach the listeners and drop them, and `unbind` works once.
 */
package com.melvoza.obvabex.module.account.activity;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import butterknife.Unbinder;

import com.worthed.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class RecommendThirdPartyLoginActivity_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until `unbind`; null means the bindings have already been
     * cleared.
     */
    private RecommendThirdPartyLoginActivity target;

    /**
     * Each of these view fields exists only so `unbind` can later remove the listener it was
     * given.
     */
    private View topEmptyView;
    private View bottomEmptyView;
    private View wechatLoginView;
    private View qqLoginView;
    private View phoneLoginView;
    private View closeView;
    private View clickTargetOne;
    private View clickTargetTwo;

    public RecommendThirdPartyLoginActivity_ViewBinding(final RecommendThirdPartyLoginActivity activity, View source) {
        target = activity;
        // The ids come from two generated R classes: the imported `R` for the checkbox, privacy
        // and agreement views, and the fully qualified one for the rest. Each id must stay with
        // the R class that defines it.
        activity.mCheckBox = ViewFinder.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckBox'", AppCompatCheckBox.class);
        topEmptyView = ViewFinder.findRequiredView(source, com.melvoza.obvabex.R.id.top_empty, "method 'viewClick'");
        // Each listener is an anonymous class that captures `activity`, so while it stays
        // attached, the view keeps the activity reachable.
        topEmptyView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                activity.viewClick(view);
            }
        });
        bottomEmptyView = ViewFinder.findRequiredView(source, com.melvoza.obvabex.R.id.bottom_empty, "method 'viewClick'");
        bottomEmptyView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                activity.viewClick(view);
            }
        });
        wechatLoginView = ViewFinder.findRequiredView(source, com.melvoza.obvabex.R.id.wechat_to_login, "method 'viewClick'");
        wechatLoginView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                activity.viewClick(view);
            }
        });
        qqLoginView = ViewFinder.findRequiredView(source, com.melvoza.obvabex.R.id.qq_to_login, "method 'viewClick'");
        qqLoginView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                activity.viewClick(view);
            }
        });
        phoneLoginView = ViewFinder.findRequiredView(source, com.melvoza.obvabex.R.id.phone_to_login, "method 'viewClick'");
        phoneLoginView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                activity.viewClick(view);
            }
        });
        closeView = ViewFinder.findRequiredView(source, com.melvoza.obvabex.R.id.iv_close, "method 'viewClick'");
        closeView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                activity.viewClick(view);
            }
        });
        // The privacy and user-agreement views use the same shared `viewClick` handler as the
        // login buttons.
        clickTargetOne = ViewFinder.findRequiredView(source, R.id.to_privacy, "method 'viewClick'");
        clickTargetOne.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                activity.viewClick(view);
            }
        });
        clickTargetTwo = ViewFinder.findRequiredView(source, R.id.to_user_agreement, "method 'viewClick'");
        clickTargetTwo.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                activity.viewClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied and nulled first, so a second `unbind` call hits the null check and
        // throws instead of clearing again.
        RecommendThirdPartyLoginActivity activity = target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        activity.mCheckBox = null;
        // The listener is removed before the field is nulled, because the view may outlive this
        // binding and would otherwise keep the captured activity alive.
        topEmptyView.setOnClickListener(null);
        topEmptyView = null;
        bottomEmptyView.setOnClickListener(null);
        bottomEmptyView = null;
        wechatLoginView.setOnClickListener(null);
        wechatLoginView = null;
        qqLoginView.setOnClickListener(null);
        qqLoginView = null;
        phoneLoginView.setOnClickListener(null);
        phoneLoginView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        clickTargetOne.setOnClickListener(null);
        clickTargetOne = null;
        clickTargetTwo.setOnClickListener(null);
        clickTargetTwo = null;
    }

}
