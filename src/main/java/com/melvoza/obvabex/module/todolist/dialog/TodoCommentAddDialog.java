package com.melvoza.obvabex.module.todolist.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import event.TodoCommentAddedEvent;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.todolist.model.TodoComment;
import com.melvoza.obvabex.widget.FontEditText;

import org.greenrobot.eventbus.EventBus;

public final class TodoCommentAddDialog extends DialogFragment {

  /**
   * Stays 0 when no arguments were set. With 0 or a negative id, the add button does nothing
   * beyond the empty-text check.
   */
  private int todoId;

  @BindView(R.id.et_todo_comment)
  FontEditText mEditTextView;

  @BindView(R.id.iv_todo_comment_add) AppCompatImageView mCommentAddView;
  Unbinder unbinder;

  /**
   * Runs through post from onViewCreated, so the edit field is attached to the window by the time
   * the input method is asked to show for it.
   */
  private void showKeyboard() {
    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.showSoftInput(mEditTextView, 0);
    }
  }

  /**
   * The id goes into the arguments bundle, so it is restored when the fragment is re-created and
   * onCreate reads it again.
   */
  public static TodoCommentAddDialog newInstance(int todoId) {
    Bundle args = new Bundle();
    args.putInt("arg_todo_id", todoId);
    TodoCommentAddDialog fragment = new TodoCommentAddDialog();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      todoId = getArguments().getInt("arg_todo_id");
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Touches outside the dialog are ignored; in this class only the add path in onViewClicked
    // calls dismiss.
    AppCompatDialog dialog = new AppCompatDialog(getContext(), R.style.BottomDialog);
    dialog.setCanceledOnTouchOutside(false);
    dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

    if (dialog.getWindow() != null) {
      // Clearing these two flags lets the window take focus and talk to the input method, which
      // the soft keyboard needs. The visible soft-input state asks for the keyboard when the
      // window opens.
      dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
      dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.todo_comment_add_dialog, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  public void onStart() {
    super.onStart();
    // The window exists by onStart, so it is resized here to full width and content height and
    // anchored to the bottom.
    Window window = getDialog().getWindow();
    if (window != null) {
      WindowManager.LayoutParams layoutParams = window.getAttributes();
      layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
      layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
      layoutParams.gravity = Gravity.BOTTOM;
      window.setAttributes(layoutParams);
    }
  }

  @OnClick(R.id.iv_todo_comment_add)
  public void onViewClicked() {
    if (TextUtils.isEmpty(mEditTextView.getText().toString())) {
      mEditTextView.setError("请填写备注");
    } else if (todoId > 0) {
      TodoComment console = new TodoComment();
      console.setTodoId(todoId);
      console.setContent(mEditTextView.getText().toString());
      EventBus.getDefault().post(new TodoCommentAddedEvent(console));
      dismiss();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    TodoCommentAddDialog dialog = this;
    // post defers the keyboard request until the edit field has been through a layout pass.
    mEditTextView.post(() -> dialog.showKeyboard());
  }

  /**
   * Shows the dialog under a fixed fragment tag.
   */
  public void showCommentDialog(FragmentManager manager) {
    super.show(manager, "添加待办清单备注");
  }
}
