package com.melvoza.obvabex.module.todolist.activity;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class TodoListActivity_ViewBinding implements Unbinder {
  private TodoListActivity target;

  /**
   * Held only so unbind can remove the click listener from the done view after the activity's
   * field has been cleared.
   */
  private View viewDone;

  private View viewRecorder;

  public TodoListActivity_ViewBinding(final TodoListActivity target, View source) {
    this.target = target;

    View view;

    target.mTodoListTitleView = ViewFinder.findRequiredViewAsType(source, R.id.et_todo_list_title, "field 'mTodoListTitleView'", AppCompatEditText.class);
    target.mTodoListRecycleView = ViewFinder.findRequiredViewAsType(source, R.id.rv_todo_list_recycle, "field 'mTodoListRecycleView'", RecyclerView.class);
    // One lookup serves both the typed field and the click target, so the failure description
    // names both uses.
    view = ViewFinder.findRequiredView(source, R.id.done, "field 'mTodoListDoneView' and method 'onDoneViewClicked'");
    target.mTodoListDoneView = ViewFinder.castView(view, R.id.done, "field 'mTodoListDoneView'", AppCompatButton.class);
    viewDone = view;
    // Each click reaches doClick, which forwards it to the activity's handler.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View view) {
        target.onDoneViewClicked();
        }
      });
    target.mTodoListRecorderAreaView = ViewFinder.findRequiredViewAsType(source, R.id.cl_todo_list_recorder_area, "field 'mTodoListRecorderAreaView'", FrameLayout.class);
    target.mTodoItemTips = ViewFinder.findRequiredViewAsType(source, R.id.tv_todo_list_item_tips, "field 'mTodoItemTips'", AppCompatTextView.class);
    // The recorder button is bound only for its click, since no field in the activity holds it.
    view = ViewFinder.findRequiredView(source, R.id.btn_todo_list_recorder, "method 'onRecorderViewClicked'");
    viewRecorder = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View view) {
        target.onRecorderViewClicked();
        }
      });
    }

    @Override
    public void unbind() {
    TodoListActivity target = this.target;
    // Copying target to a local and then nulling the field makes any later unbind call throw
    // instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTodoListTitleView = null;
    target.mTodoListRecycleView = null;
    target.mTodoListDoneView = null;
    target.mTodoListRecorderAreaView = null;
    target.mTodoItemTips = null;

    // Both stored views are non-null here because the constructor always assigns them.
    viewDone.setOnClickListener(null);
    viewDone = null;
    viewRecorder.setOnClickListener(null);
    viewRecorder = null;
  }
}
