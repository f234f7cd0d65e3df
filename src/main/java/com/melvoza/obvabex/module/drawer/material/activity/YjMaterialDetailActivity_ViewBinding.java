/*
 * Wires YjMaterialDetailActivity's back icon, settings icon and contents text into its fields.
 * Only the back icon gets a click listener. unbind clears all three fields and detaches that
 * listener, and it throws if called a second time.
 */
package com.melvoza.obvabex.module.drawer.material.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class YjMaterialDetailActivity_ViewBinding implements Unbinder {
  private YjMaterialDetailActivity target;

  private View ivBackView;

  public YjMaterialDetailActivity_ViewBinding(final YjMaterialDetailActivity target, View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    // doClick drops the clicked view because the activity's onViewClicked takes no arguments.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mIvSetting = ViewFinder.findRequiredViewAsType(source, R.id.iv_setting, "field 'mIvSetting'", ImageView.class);
    target.mTvContents = ViewFinder.findRequiredViewAsType(source, R.id.tv_contents, "field 'mTvContents'", TextView.class);
  }

  @Override
  public void unbind() {
    YjMaterialDetailActivity target = this.target;
    // The target is nulled before the fields are cleared, so a repeated unbind is caught here
    // rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mIvSetting = null;
    target.mTvContents = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
