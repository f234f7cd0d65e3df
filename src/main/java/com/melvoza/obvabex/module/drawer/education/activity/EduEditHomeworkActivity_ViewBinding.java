/*
 * Connects the title field and the add-lesson button in the given view to EduEditHomeworkActivity:
 * it sets the field, forwards focus changes to onFocusChange and clicks to addLessonClick, and
 * unbind later removes both listeners.
 */
package com.melvoza.obvabex.module.drawer.education.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import binding.DebouncingClickListener;
import binding.ViewFinder;

import com.melvoza.obvabex.R;

public class EduEditHomeworkActivity_ViewBinding implements Unbinder {
  private EduEditHomeworkActivity target;

  private View titleView;

  private View addLessonView;

  /**
   * Fails when either view is missing from source, through ViewFinder.findRequiredView.
   */
  public EduEditHomeworkActivity_ViewBinding(final EduEditHomeworkActivity target, View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.et_title, "field 'mEtTitle' and method 'onFocusChange'");
    target.mEtTitle = ViewFinder.castView(view, R.id.et_title, "field 'mEtTitle'", EditText.class);
    titleView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChange(v, hasFocus);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_add_lesson, "method 'addLessonClick'");
    addLessonView = view;
    // Clicks pass through DebouncingClickListener before reaching addLessonClick.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.addLessonClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    EduEditHomeworkActivity target = this.target;
    // A second unbind call fails because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtTitle = null;

    titleView.setOnFocusChangeListener(null);
    titleView = null;
    addLessonView.setOnClickListener(null);
    addLessonView = null;
  }
}
