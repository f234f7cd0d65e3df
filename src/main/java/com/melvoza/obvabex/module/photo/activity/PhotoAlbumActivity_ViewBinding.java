/*
 * Binds views from a PhotoAlbumActivity layout into the activity's fields and sends a debounced
 * click on the home view to onViewClicked. The constructor finds each required view by id and
 * stores it in a target field, failing if the view is missing or has the wrong type. unbind undoes
 * both the field assignments and the listener, and can run only once.
 */
package com.melvoza.obvabex.module.photo.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PhotoAlbumActivity_ViewBinding implements Unbinder {
    private PhotoAlbumActivity target;

    /**
     * Kept only so unbind can remove the click listener, because the activity has no field for the
     * home view.
     */
    private View homeView;

    public PhotoAlbumActivity_ViewBinding(final PhotoAlbumActivity target, View source) {
        this.target = target;

        target.mWhereSearch = Utils.findRequiredViewAsType(source, R.id.whereSearch, "field 'mWhereSearch'", AppCompatSpinner.class);
        target.mDateSearch = Utils.findRequiredViewAsType(source, R.id.dateSearch, "field 'mDateSearch'", FontTextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        View view;
        view = Utils.findRequiredView(source, R.id.home, "method 'onViewClicked'");
        homeView = view;
        // The anonymous listener holds the final target, so the home view keeps the activity
        // reachable until unbind clears the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        PhotoAlbumActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWhereSearch = null;
        target.mDateSearch = null;
        target.mToolbar = null;
        target.mTabLayout = null;
        target.mViewPager = null;

        homeView.setOnClickListener(null);
        homeView = null;
    }
}
