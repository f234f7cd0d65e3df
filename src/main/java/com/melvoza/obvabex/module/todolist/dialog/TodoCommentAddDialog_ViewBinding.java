/*
 * Binds the comment dialog's edit field and add button from the inflated root view, and sends
 * debounced clicks on the button to the dialog's onViewClicked. unbind clears both fields and the
 * click listener, and throws if called a second time.
 */
package com.melvoza.obvabex.module.todolist.dialog;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontEditText;

public final class TodoCommentAddDialog_ViewBinding implements Unbinder {
  private TodoCommentAddDialog target;

  /**
   * Kept so that unbind can remove the click listener set below.
   */
  private View addView;

  public TodoCommentAddDialog_ViewBinding(TodoCommentAddDialog target, View source) {
    this.target = target;

    target.mEditTextView = Utils.findRequiredViewAsType(source, R.id.et_todo_comment, "field 'mEditTextView'", FontEditText.class);
    View view;
    // One lookup serves both the field and the click handler, so the failure message names both.
    view = Utils.findRequiredView(source, R.id.iv_todo_comment_add, "field 'mCommentAddView' and method 'onViewClicked'");
    target.mCommentAddView = Utils.castView(view, R.id.iv_todo_comment_add, "field 'mCommentAddView'", AppCompatImageView.class);
    addView = view;
    // The debouncing listener drops clicks that arrive before it re-enables, which limits
    // duplicate comment posts from quick repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TodoCommentAddDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditTextView = null;
    target.mCommentAddView = null;

    // Removing the listener drops the view's reference to this listener and, through it, to the
    // dialog.
    addView.setOnClickListener(null);
    addView = null;
  }
}
