/*
 * Connects an InsertChapterDialogFragment to its inflated view in the ButterKnife Unbinder
 * pattern. The constructor looks up the three EditTexts by id into the fragment's fields and gives
 * the confirm and cancel views click listeners that forward to onConfirmClick and onCancelClick.
 * unbind reverses this by clearing the fragment's fields and removing both listeners, and it can
 * run only once.
 */
package com.melvoza.obvabex.module.notebook.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class InsertChapterDialogFragment_ViewBinding implements Unbinder {
  private InsertChapterDialogFragment target;

  /**
   * Kept only so unbind can detach the listener, since the fragment has no field for the confirm
   * view.
   */
  private View viewConfirm;

  private View viewCancel;

  public InsertChapterDialogFragment_ViewBinding(final InsertChapterDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.mEtChapter = ViewFinder.findViewAsType(source, R.id.et_fragment_insert_chapter, "field 'mEtChapter'", EditText.class);
    target.mEtChapterStart = ViewFinder.findViewAsType(source, R.id.et_fragment_insert_chapter_start, "field 'mEtChapterStart'", EditText.class);
    target.mEtChapterEnd = ViewFinder.findViewAsType(source, R.id.et_fragment_insert_chapter_end, "field 'mEtChapterEnd'", EditText.class);
    view = ViewFinder.findView(source, R.id.tv_fragment_insert_chapter_confirm, "method 'onConfirmClick'");
    viewConfirm = view;
    // doClick receives the clicked view and passes it straight on to the fragment's handler.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick(p0);
      }
    });
    view = ViewFinder.findView(source, R.id.tv_fragment_insert_chapter_cancel, "method 'onCancelClick'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InsertChapterDialogFragment target = this.target;
    // A second call finds target already null and throws, so the fragment must unbind exactly once
    // per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtChapter = null;
    target.mEtChapterStart = null;
    target.mEtChapterEnd = null;

    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
