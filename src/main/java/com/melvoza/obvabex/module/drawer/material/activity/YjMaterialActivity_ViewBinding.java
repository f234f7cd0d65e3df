/*
 * Binds the material screen's views into a YjMaterialActivity and later releases them. The
 * constructor looks up each required view in the source view and casts it into the matching
 * activity field. For the home icon, the edit label and the group label it also installs a
 * DebouncingClickListener whose doClick passes the clicked view to target.onViewClicked, so that
 * one method must tell the three views apart. The clickable views are also kept in fields so
 * unbind can detach their listeners. unbind must run once, after the constructor; a second call
 * throws.
 */
package com.melvoza.obvabex.module.drawer.material.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;
import com.melvoza.obvabex.widget.toolbar.CompatToolbar;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class YjMaterialActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which nulls it and then uses that null to detect a repeated call.
   */
  private YjMaterialActivity target;

  /**
   * The clickable views are kept here only so unbind can remove their listeners after the activity
   * fields are cleared.
   */
  private View ivHomeView;

  private View tvEditMaterialView;

  private View tvGroupView;

  public YjMaterialActivity_ViewBinding(final YjMaterialActivity target, View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.iv_home, "field 'mIvHome' and method 'onViewClicked'");
    target.mIvHome = ViewFinder.castView(view, R.id.iv_home, "field 'mIvHome'", ImageView.class);
    ivHomeView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTitleMaterial = ViewFinder.findRequiredViewAsType(source, R.id.title_material, "field 'mTitleMaterial'", FontTextView.class);
    view = ViewFinder.findRequiredView(source, R.id.tv_edit_material, "field 'mTvEditMaterial' and method 'onViewClicked'");
    target.mTvEditMaterial = ViewFinder.castView(view, R.id.tv_edit_material, "field 'mTvEditMaterial'", TextView.class);
    tvEditMaterialView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_group, "field 'mTvGroup' and method 'onViewClicked'");
    target.mTvGroup = ViewFinder.castView(view, R.id.tv_group, "field 'mTvGroup'", TextView.class);
    tvGroupView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mToolbar = ViewFinder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CompatToolbar.class);
    target.mTabLayout = ViewFinder.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mVpMaterial = ViewFinder.findRequiredViewAsType(source, R.id.vp_material, "field 'mVpMaterial'", ViewPager.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local so the field can be nulled before the activity fields are
    // cleared; a second call finds null and throws instead of clearing twice.
    YjMaterialActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvHome = null;
    target.mTitleMaterial = null;
    target.mTvEditMaterial = null;
    target.mTvGroup = null;
    target.mToolbar = null;
    target.mTabLayout = null;
    target.mVpMaterial = null;

    // Detaching the listeners drops the anonymous listener objects, which hold the target activity
    // through the captured final parameter.
    ivHomeView.setOnClickListener(null);
    ivHomeView = null;
    tvEditMaterialView.setOnClickListener(null);
    tvEditMaterialView = null;
    tvGroupView.setOnClickListener(null);
    tvGroupView = null;
  }
}
