/*
 * Connects an UpdateChapterDialogFragment to its inflated view. The constructor fills the three
 * EditText fields and mTvDelete by id, and gives the delete, confirm and cancel views click
 * listeners that forward to onDeleteClick, onConfirmClick and onCancelClick. unbind clears those
 * fields and listeners and can run once per binding. It uses the same ids as the insert binding
 * because both dialogs inflate one layout, and only this binding attaches to the delete view.
 */
package com.melvoza.obvabex.module.notebook.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class UpdateChapterDialogFragment_ViewBinding implements Unbinder {
  private UpdateChapterDialogFragment target;

  /**
   * Held so unbind can still remove the delete listener after the fragment's mTvDelete has been
   * nulled.
   */
  private View viewDelete;

  private View viewConfirm;

  private View viewCancel;

  public UpdateChapterDialogFragment_ViewBinding(final UpdateChapterDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.mEtChapter = ViewFinder.findViewAsType(source, R.id.et_fragment_insert_chapter, "field 'mEtChapter'", EditText.class);
    target.mEtChapterStart = ViewFinder.findViewAsType(source, R.id.et_fragment_insert_chapter_start, "field 'mEtChapterStart'", EditText.class);
    target.mEtChapterEnd = ViewFinder.findViewAsType(source, R.id.et_fragment_insert_chapter_end, "field 'mEtChapterEnd'", EditText.class);
    // One lookup serves both the mTvDelete field and the delete click handler, so the found view
    // is cast to TextView and also kept in viewDelete.
    view = ViewFinder.findView(source, R.id.tv_fragment_insert_chapter_delete, "field 'mTvDelete' and method 'onDeleteClick'");
    target.mTvDelete = ViewFinder.castView(view, R.id.tv_fragment_insert_chapter_delete, "field 'mTvDelete'", TextView.class);
    viewDelete = view;
    // doClick passes the clicked view straight to the fragment's handler.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick(p0);
      }
    });
    view = ViewFinder.findView(source, R.id.tv_fragment_insert_chapter_confirm, "method 'onConfirmClick'");
    viewConfirm = view;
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
    UpdateChapterDialogFragment target = this.target;
    // A second call throws because target is already null; the fragment unbinds once, in
    // onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtChapter = null;
    target.mEtChapterStart = null;
    target.mEtChapterEnd = null;
    target.mTvDelete = null;

    // Listeners are removed after the fields are cleared, so the released views no longer call
    // back into the fragment.
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
