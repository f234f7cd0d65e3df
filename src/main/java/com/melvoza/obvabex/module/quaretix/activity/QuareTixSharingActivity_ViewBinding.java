/*
 * Binds the tab layout and pager fields of QuareTixSharingActivity and routes back button clicks
 * through a debouncing listener to onBackViewClick. unbind clears the fields and the listener, and
 * it throws if called a second time.
 */
package com.melvoza.obvabex.module.quaretix.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the tab bar, the pager, and the back button of QuareTixSharingActivity.
 */
public class QuareTixSharingActivity_ViewBinding implements Unbinder {
    private QuareTixSharingActivity target;

    private View backClickView;

    public QuareTixSharingActivity_ViewBinding(QuareTixSharingActivity target, View source) {
        this.target = target;

        target.mTlNavigation = Utils.findRequiredViewAsType(source, R.id.tl_activity_small_nest_sharing_navigation, "field 'mTlNavigation'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_activity_small_nest_sharing, "field 'mViewPager'", ViewPager.class);
        backClickView = Utils.findRequiredView(source, R.id.ib_activity_small_nest_sharing_back, "method 'onBackViewClick'");
        backClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBackViewClick(view);
            }
        });
    }

    /**
     * target is set to null before the fields, so a repeated call throws. The back view's listener
     * is removed so it no longer refers to the activity.
     */
    @Override
    public void unbind() {
        QuareTixSharingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mTlNavigation = null;
        target.mViewPager = null;

        backClickView.setOnClickListener(null);
        backClickView = null;
    }
}
