/*
 * Connects ResEditorActivity to its layout. The constructor finds the pager and toolbar in the
 * source view and routes the pager's page-selected events to target.onPageSelected. unbind
 * reverses both steps.
 */
package com.melvoza.obvabex.module.drawer.education.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.photo.widget.ViewPagerFixed;
import com.melvoza.obvabex.widget.toolbar.CompatToolbar;

import binding.ViewFinder;

public class ResEditorActivity_ViewBinding implements Unbinder {
  private ResEditorActivity target;

  private View pagerView;

  public ResEditorActivity_ViewBinding(final ResEditorActivity target, View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.vp_activity_preview_res, "field 'mViewPagerFixed' and method 'onPageSelected'");
    target.mViewPagerFixed = ViewFinder.castView(view, R.id.vp_activity_preview_res, "field 'mViewPagerFixed'", ViewPagerFixed.class);
    // The pager is remembered so that unbind can detach the same listener instance.
    pagerView = view;
    ((ViewPager) view).addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        target.onPageSelected(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    target.mToolbar = ViewFinder.findRequiredViewAsType(source, R.id.tl_activity_preview_res, "field 'mToolbar'", CompatToolbar.class);
  }

  @Override
  public void unbind() {
    ResEditorActivity target = this.target;
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared and the listener removed, so page changes no longer reach the
    // activity once it is unbound.
    target.mViewPagerFixed = null;
    target.mToolbar = null;

    ((ViewPager) pagerView).removeOnPageChangeListener(pageChangeListener);
    pageChangeListener = null;
    pagerView = null;
  }

  private ViewPager.OnPageChangeListener pageChangeListener;
}
