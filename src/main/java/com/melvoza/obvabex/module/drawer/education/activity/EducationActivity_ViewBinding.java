/*
 * Binds the education home screen's views and callbacks to an EducationActivity, and undoes the
 * binding on request. The constructor finds each required view and stores the typed ones into the
 * activity's fields. It attaches listeners that forward page selections, edit button clicks,
 * quick-home toggles and drawer button clicks to the activity's methods. unbind nulls those fields
 * and removes every listener, using the views and the page listener kept in this object's fields.
 */
package com.melvoza.obvabex.module.drawer.education.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;

public class EducationActivity_ViewBinding implements Unbinder {
  private EducationActivity target;

  private View viewPagerView;

  private ViewPager.OnPageChangeListener pageChangeListener;

  private View fabEditView;

  private View homeQuickView;

  private View openView;

  public EducationActivity_ViewBinding(final EducationActivity target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.view_pager, "field 'mViewPager' and method 'onPageSelected'");
    target.mViewPager = Utils.castView(view, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    viewPagerView = view;
    // Only onPageSelected forwards to the activity; scroll progress and scroll state changes are
    // ignored, so the activity receives just the newly selected position.
    pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        target.onPageSelected(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(pageChangeListener);
    view = Utils.findRequiredView(source, R.id.fab_edit, "field 'mFabEdit' and method 'onEditClick'");
    target.mFabEdit = Utils.castView(view, R.id.fab_edit, "field 'mFabEdit'", FloatingActionButton.class);
    fabEditView = view;
    // Both click listeners here are debouncing listeners, so rapid repeated taps on the edit
    // button or the drawer button do not each reach the activity.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onEditClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_home_quick, "field 'mCbHomeQuick' and method 'onCheckedChanged'");
    target.mCbHomeQuick = Utils.castView(view, R.id.ib_home_quick, "field 'mCbHomeQuick'", CheckBox.class);
    homeQuickView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onCheckedChanged(button, checked);
      }
    });
    // The drawer button has no field on the activity, and it is kept here only so unbind can
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.ib_open, "method 'onOpenClassScheduleCard'");
    openView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onOpenClassScheduleCard(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    EducationActivity target = this.target;
    // A second call throws because target is already null, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mFabEdit = null;
    target.mCbHomeQuick = null;

    ((ViewPager) viewPagerView).removeOnPageChangeListener(pageChangeListener);
    // The listener reference kept since construction is what let the pager drop exactly this
    // listener, so it is cleared only after removal.
    pageChangeListener = null;
    viewPagerView = null;
    fabEditView.setOnClickListener(null);
    fabEditView = null;
    ((CompoundButton) homeQuickView).setOnCheckedChangeListener(null);
    homeQuickView = null;
    openView.setOnClickListener(null);
    openView = null;
  }
}
