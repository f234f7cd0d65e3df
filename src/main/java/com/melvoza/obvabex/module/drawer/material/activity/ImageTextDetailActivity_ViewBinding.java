/*
 * Connects ImageTextDetailActivity's annotated fields and its onViewClicked method to the layout.
 * The constructor looks up each required view by id and casts it to the field's type. For iv_home,
 * tv_save_status and tv_story_save it also installs a DebouncingClickListener that forwards the
 * clicked view to target.onViewClicked. Those three views are kept in fields so that unbind can
 * detach their listeners after clearing the target's fields. unbind works only once; a second call
 * throws IllegalStateException.
 */
package com.melvoza.obvabex.module.drawer.material.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;
import com.melvoza.obvabex.widget.toolbar.CompatToolbar;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class ImageTextDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and unbind uses that null to detect a second call.
   */
  private ImageTextDetailActivity target;

  /**
   * Kept only so unbind can remove the click listeners installed here.
   */
  private View homeView;
  private View saveStatusView;
  private View storySaveView;

  public ImageTextDetailActivity_ViewBinding(ImageTextDetailActivity target, View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.iv_home, "field 'mIvHome' and method 'onViewClicked'");
    target.mIvHome = ViewFinder.castView(view, R.id.iv_home, "field 'mIvHome'", ImageView.class);
    homeView = view;
    // The clicked view is passed through, so onViewClicked picks its branch from the view's id.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTitleMaterial = ViewFinder.findRequiredViewAsType(source, R.id.title_material, "field 'mTitleMaterial'", FontTextView.class);
    target.mToolbar = ViewFinder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CompatToolbar.class);
    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mCbSaveNote = ViewFinder.findRequiredViewAsType(source, R.id.cb_save_note, "field 'mCbSaveNote'", CheckBox.class);
    view = ViewFinder.findRequiredView(source, R.id.tv_save_status, "field 'mTvSaveStatus' and method 'onViewClicked'");
    target.mTvSaveStatus = ViewFinder.castView(view, R.id.tv_save_status, "field 'mTvSaveStatus'", TextView.class);
    saveStatusView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mCbSaveMaterial = ViewFinder.findRequiredViewAsType(source, R.id.cb_save_material, "field 'mCbSaveMaterial'", CheckBox.class);
    view = ViewFinder.findRequiredView(source, R.id.tv_story_save, "field 'mTvStorySave' and method 'onViewClicked'");
    target.mTvStorySave = ViewFinder.castView(view, R.id.tv_story_save, "field 'mTvStorySave'", FontTextView.class);
    storySaveView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlBottom = ViewFinder.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlBottom'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ImageTextDetailActivity target = this.target;
    // Clearing this.target first is what makes any later unbind call fail at the check above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvHome = null;
    target.mTitleMaterial = null;
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mCbSaveNote = null;
    target.mTvSaveStatus = null;
    target.mCbSaveMaterial = null;
    target.mTvStorySave = null;
    target.mLlBottom = null;

    // Removing the listeners stops these views from calling back into the activity after
    // unbinding.
    homeView.setOnClickListener(null);
    homeView = null;
    saveStatusView.setOnClickListener(null);
    saveStatusView = null;
    storySaveView.setOnClickListener(null);
    storySaveView = null;
  }
}
