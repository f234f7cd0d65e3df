/*
 * Binds the style dialog's font and color lists from the inflated root view, and sends debounced
 * clicks on the done button to onDoneViewClicked. unbind sets both list fields to null, removes
 * the button's listener, and throws if called a second time.
 */
package com.melvoza.obvabex.module.todolist.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;

public class TodoFontAndStyleChooseDialog_ViewBinding implements Unbinder {
  private TodoFontAndStyleChooseDialog target;

  /**
   * The done button has no field on the dialog, so it is kept here only so that unbind can detach
   * its listener.
   */
  private View doneView;

  public TodoFontAndStyleChooseDialog_ViewBinding(TodoFontAndStyleChooseDialog target, View source) {
    this.target = target;

    target.mFontRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_todo_font_choose_recycle, "field 'mFontRecycleView'", RecyclerView.class);
    target.mColorRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_todo_color_choose_recycle, "field 'mColorRecycleView'", RecyclerView.class);
    View view;
    // The failure message names only the method, because no field receives this view.
    view = Utils.findRequiredView(source, R.id.btn_font_and_color_choose_done, "method 'onDoneViewClicked'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDoneViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TodoFontAndStyleChooseDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFontRecycleView = null;
    target.mColorRecycleView = null;

    // Detaching the listener drops the button's reference to the listener and, through it, to the
    // dialog.
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
