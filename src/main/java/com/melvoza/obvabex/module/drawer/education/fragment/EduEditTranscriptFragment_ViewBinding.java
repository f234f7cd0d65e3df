/*
 * Binds EduEditTranscriptFragment's views and listeners. The constructor finds each required view
 * in source, assigns it to the fragment's field, puts focus listeners on both text fields and a
 * debounced click listener on the lesson row, and each of these calls back into the fragment.
 * unbind clears those fields and listeners and drops the fragment, so a second call throws
 * IllegalStateException.
 */
package com.melvoza.obvabex.module.drawer.education.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import butterknife.internal.Utils;

public class EduEditTranscriptFragment_ViewBinding implements Unbinder {
  private EduEditTranscriptFragment fragment;

  /**
   * Kept only so unbind can detach the listeners from these views.
   */
  private View achFocusView;
  private View summaryFocusView;
  private View lessonParentView;

  public EduEditTranscriptFragment_ViewBinding(final EduEditTranscriptFragment fragment, View source) {
    this.fragment = fragment;

    // findRequiredView fails when the id is absent, and this text names the field and method in
    // that error.
    View achView = Utils.findRequiredView(source, R.id.et_ach, "field 'mEtAch' and method 'onFocusChange'");
    fragment.mEtAch = Utils.castView(achView, R.id.et_ach, "field 'mEtAch'", EditText.class);
    achFocusView = achView;
    achView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        fragment.onFocusChange(p0, p1);
      }
    });
    View summaryView = Utils.findRequiredView(source, R.id.et_summary, "field 'mEtSummary' and method 'onFocusChange'");
    fragment.mEtSummary = Utils.castView(summaryView, R.id.et_summary, "field 'mEtSummary'", EditText.class);
    summaryFocusView = summaryView;
    summaryView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        fragment.onFocusChange(p0, p1);
      }
    });
    fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_pictures, "field 'mRecyclerView'", RecyclerView.class);
    fragment.mTvLesson = Utils.findRequiredViewAsType(source, R.id.tv_select_lesson, "field 'mTvLesson'", TextView.class);
    lessonParentView = Utils.findRequiredView(source, R.id.rl_select_lesson_parent, "method 'onLessonClick'");
    // The click goes through doClick of DebouncingClickListener rather than onClick.
    lessonParentView.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onLessonClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EduEditTranscriptFragment fragment = this.fragment;
    // fragment is nulled just below, so this check stops a second unbind.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.mEtAch = null;
    fragment.mEtSummary = null;
    fragment.mRecyclerView = null;
    fragment.mTvLesson = null;

    achFocusView.setOnFocusChangeListener(null);
    achFocusView = null;
    summaryFocusView.setOnFocusChangeListener(null);
    summaryFocusView = null;
    lessonParentView.setOnClickListener(null);
    lessonParentView = null;
  }
}
