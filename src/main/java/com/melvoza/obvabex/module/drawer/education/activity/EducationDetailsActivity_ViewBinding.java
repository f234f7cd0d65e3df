/*
 * Binds EducationDetailsActivity's view fields to views found under a source view and sends clicks
 * on three of them to the activity's handler methods. The constructor looks up each view by id,
 * casts it to the field's type and stores it in the activity. unbind undoes all of this, so each
 * binding expects exactly one unbind.
 */
package com.melvoza.obvabex.module.drawer.education.activity;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;

public class EducationDetailsActivity_ViewBinding implements Unbinder {

    /**
     * unbind clears this and uses it to tell whether the bindings are still live, so a second
     * unbind finds it null and throws.
     */
    private EducationDetailsActivity activity;

    /**
     * The share, setting and content views are kept only so that unbind can detach the click
     * listeners set on them.
     */
    private View shareView;

    private View settingView;

    private View contentView;

    public EducationDetailsActivity_ViewBinding(final EducationDetailsActivity target, View source) {
        this.activity = target;
        // Butter Knife puts the description string into its error when the id is missing or the
        // view has the wrong type, so a layout without this id fails here instead of leaving a
        // null field.
        View view = Utils.findRequiredView(source, R.id.ib_share, "field 'mIbShare' and method 'onShareViewClick'");
        target.mIbShare = Utils.castView(view, R.id.ib_share, "field 'mIbShare'", ImageButton.class);
        this.shareView = view;
        // The debouncing listener drops a repeat click that arrives before the first has been
        // handled, so a double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onShareViewClick(clickedView);
            }
        }
        );
        view = Utils.findRequiredView(source, R.id.ib_setting, "field 'mIbSetting' and method 'onSettingViewClick'");
        target.mIbSetting = Utils.castView(view, R.id.ib_setting, "field 'mIbSetting'", ImageButton.class);
        this.settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSettingViewClick(clickedView);
            }
        }
        );
        target.mRvDetail = Utils.findRequiredViewAsType(source, R.id.rv_detail, "field 'mRvDetail'", RecyclerView.class);
        // The root content frame also gets a click handler, so taps on the background reach the
        // activity.
        view = Utils.findRequiredView(source, R.id.content, "field 'mContent' and method 'onBackgroundLayoutClick'");
        target.mContent = Utils.castView(view, R.id.content, "field 'mContent'", FrameLayout.class);
        this.contentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBackgroundLayoutClick(clickedView);
            }
        }
        );
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
        target.mRvCatalog = Utils.findRequiredViewAsType(source, R.id.rv_catalog, "field 'mRvCatalog'", RecyclerView.class);
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    }

    @Override
    public void unbind() {
        EducationDetailsActivity target = this.activity;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // The activity reference is nulled first, so a repeated call throws instead of clearing
        // again. The fields, views and listeners are then released so the binding holds nothing.
        this.activity = null;
        target.mIbShare = null;
        target.mIbSetting = null;
        target.mRvDetail = null;
        target.mContent = null;
        target.mTvTitle = null;
        target.mTvCount = null;
        target.mRvCatalog = null;
        target.mDrawerLayout = null;
        this.shareView.setOnClickListener(null);
        this.shareView = null;
        this.settingView.setOnClickListener(null);
        this.settingView = null;
        this.contentView.setOnClickListener(null);
        this.contentView = null;
    }
}
