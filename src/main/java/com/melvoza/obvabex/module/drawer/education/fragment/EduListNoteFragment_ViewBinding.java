/*
 * Links EduListNoteFragment to its inflated layout. The constructor finds the title, the two lists
 * and the progress frame by id and stores them in the fragment's fields. It routes the manager
 * view's clicks through a debouncing listener to onManagerViewClick. unbind nulls those fields and
 * detaches the listener, and throws if it is called a second time.
 */
package com.melvoza.obvabex.module.drawer.education.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class EduListNoteFragment_ViewBinding implements Unbinder {
  private EduListNoteFragment target;

  /**
   * Kept so unbind can remove the listener it set.
   */
  private View managerView;

  public EduListNoteFragment_ViewBinding(final EduListNoteFragment target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", FontTextView.class);
    target.mRvCover = ViewFinder.findRequiredViewAsType(source, R.id.rv_cover, "field 'mRvCover'", RecyclerView.class);
    target.mRvContent = ViewFinder.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", RecyclerView.class);
    target.mFlProgressbar = ViewFinder.findRequiredViewAsType(source, R.id.fl_edu_list_progressbar, "field 'mFlProgressbar'", FrameLayout.class);
    // Fails when the manager view is absent; the text names the method bound to it.
    view = ViewFinder.findRequiredView(source, R.id.tv_manager, "method 'onManagerViewClick'");
    managerView = view;
    // doClick hands debounced clicks to the fragment's handler.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onManagerViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EduListNoteFragment target = this.target;
    // Guards against a second unbind, since target is nulled right after.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mRvCover = null;
    target.mRvContent = null;
    target.mFlProgressbar = null;

    // Detaching the listener releases the captured fragment.
    managerView.setOnClickListener(null);
    managerView = null;
  }
}
