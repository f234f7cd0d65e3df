/*
 * Connects ImageTextStoryActivity's fields and its onViewClicked method to the layout. The
 * constructor looks up each required view by id, casts it to the field's type and assigns it. Six
 * views (home, delete, save status, story save, merge and clear) also get a
 * DebouncingClickListener that forwards the clicked view to target.onViewClicked. Those six views
 * are kept in fields so unbind can detach their listeners. unbind nulls all thirteen target fields
 * and may run only once; a second call throws IllegalStateException.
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

public class ImageTextStoryActivity_ViewBinding implements Unbinder {
  /**
   * Set to null on unbind, which then serves as the marker that bindings were already cleared.
   */
  private ImageTextStoryActivity target;

  /**
   * Each of these six holds a view that got a click listener here; unbind needs them to remove it.
   */
  private View homeView;
  private View deleteView;
  private View saveStatusView;
  private View storySaveView;
  private View mergeView;
  private View clearView;

  public ImageTextStoryActivity_ViewBinding(ImageTextStoryActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method that depend on this id.
    view = ViewFinder.findRequiredView(source, R.id.iv_home, "field 'mIvHome' and method 'onViewClicked'");
    target.mIvHome = ViewFinder.castView(view, R.id.iv_home, "field 'mIvHome'", ImageView.class);
    homeView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The delete view is bound the same way as home: field assignment, reference kept and a
    // listener forwarding to onViewClicked.
    view = ViewFinder.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete' and method 'onViewClicked'");
    target.mIvDelete = ViewFinder.castView(view, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitleMaterial = ViewFinder.findRequiredViewAsType(source, R.id.title_material, "field 'mTitleMaterial'", FontTextView.class);
    target.mToolbar = ViewFinder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CompatToolbar.class);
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
    // The ids rv_choose_small_nest and cb_save_small_nest are assigned to fields with different
    // names, so search by id, not by field name, when tracing these two views.
    target.mRvChooseQuareTix = ViewFinder.findRequiredViewAsType(source, R.id.rv_choose_small_nest, "field 'mRvChooseQuareTix'", RecyclerView.class);
    target.mCbSaveQuareTix = ViewFinder.findRequiredViewAsType(source, R.id.cb_save_small_nest, "field 'mCbSaveQuareTix'", CheckBox.class);
    // The merge view is both assigned to a field and wired to onViewClicked, so it appears in both
    // halves of unbind.
    view = ViewFinder.findRequiredView(source, R.id.iv_merge, "field 'mIvMerge' and method 'onViewClicked'");
    target.mIvMerge = ViewFinder.castView(view, R.id.iv_merge, "field 'mIvMerge'", ImageView.class);
    mergeView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_clear has no field on the target. clearView is the only reference kept, and it is used
    // just to detach the listener later.
    view = ViewFinder.findRequiredView(source, R.id.tv_clear, "method 'onViewClicked'");
    clearView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ImageTextStoryActivity target = this.target;
    // This check prevents clearing twice, since this.target is nulled on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // mRvChooseQuareTix, mCbSaveQuareTix and mIvMerge are also nulled, matching the constructor.
    target.mIvHome = null;
    target.mIvDelete = null;
    target.mRecyclerView = null;
    target.mTitleMaterial = null;
    target.mToolbar = null;
    target.mCbSaveNote = null;
    target.mTvSaveStatus = null;
    target.mCbSaveMaterial = null;
    target.mTvStorySave = null;
    target.mLlBottom = null;
    target.mRvChooseQuareTix = null;
    target.mCbSaveQuareTix = null;
    target.mIvMerge = null;

    // Listeners are removed in the same order the constructor installed them, and each reference
    // is dropped right after.
    homeView.setOnClickListener(null);
    homeView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    saveStatusView.setOnClickListener(null);
    saveStatusView = null;
    storySaveView.setOnClickListener(null);
    storySaveView = null;
    mergeView.setOnClickListener(null);
    mergeView = null;
    clearView.setOnClickListener(null);
    clearView = null;
  }
}
