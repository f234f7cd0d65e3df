/*
 * Binds views from a PhotoPreviewActivity layout and sends clicks on five action views to the
 * activity's onViewClicked(View). The pager and both bar layouts go only into fields. The detail
 * and source-photo buttons go into fields and also get listeners. Close, delete and share-more get
 * listeners only. unbind clears the fields and every listener once, and throws if called again.
 */
package com.melvoza.obvabex.module.photo.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.photo.widget.ViewPagerFixed;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PhotoPreviewActivity_ViewBinding implements Unbinder {
    private PhotoPreviewActivity target;

    /**
     * These five views are kept here so unbind can detach their listeners, including views the
     * activity has no field for.
     */
    private View closeView;

    private View deletePhotoView;

    private View detailView;

    private View sourcePhotoView;

    private View shareMoreView;

    public PhotoPreviewActivity_ViewBinding(final PhotoPreviewActivity target, View source) {
        this.target = target;

        target.mPhotoPreviewPager = Utils.findRequiredViewAsType(source, R.id.vp_photo_preview, "field 'mPhotoPreviewPager'", ViewPagerFixed.class);
        target.mTopBarView = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTopBarView'", FrameLayout.class);
        target.mBottomBarView = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mBottomBarView'", FrameLayout.class);
        View view;
        // The description string names both the field and the method, and is used in the error
        // raised if the id is missing or the cast fails.
        view = Utils.findRequiredView(source, R.id.action_detail, "field 'mDetailBtn' and method 'onViewClicked'");
        target.mDetailBtn = Utils.castView(view, R.id.action_detail, "field 'mDetailBtn'", LinearLayout.class);
        detailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener passes the clicked view, so one onViewClicked handles all five
                // actions by checking the view.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.action_source_photo, "field 'mSourcePhotoBtn' and method 'onViewClicked'");
        target.mSourcePhotoBtn = Utils.castView(view, R.id.action_source_photo, "field 'mSourcePhotoBtn'", LinearLayout.class);
        sourcePhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Close, delete and share-more are looked up only to attach a listener, and are not stored
        // on the activity.
        view = Utils.findRequiredView(source, R.id.close, "method 'onViewClicked'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.action_delete_photo, "method 'onViewClicked'");
        deletePhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.action_share_more, "method 'onViewClicked'");
        shareMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PhotoPreviewActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPhotoPreviewPager = null;
        target.mTopBarView = null;
        target.mBottomBarView = null;
        target.mDetailBtn = null;
        target.mSourcePhotoBtn = null;

        // Each listener holds the final target, so clearing it stops the retained views from
        // keeping the activity reachable.
        detailView.setOnClickListener(null);
        detailView = null;
        sourcePhotoView.setOnClickListener(null);
        sourcePhotoView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        deletePhotoView.setOnClickListener(null);
        deletePhotoView = null;
        shareMoreView.setOnClickListener(null);
        shareMoreView = null;
    }
}
