/*
 * Looks up eleven views by id in the given root view and stores each one in the matching field of
 * the date/time dialog. unbind sets those same fields back to null. The constructor needs a root
 * view that already holds every one of these ids. unbind can run only once, because the first call
 * sets target to null and a second call throws.
 */
package com.melvoza.obvabex.module.todolist.dialog;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;
import com.haibin.calendarview.CalendarView;

public class TodoChooseDateTimeDialog_ViewBinding implements Unbinder {
  /**
   * The dialog whose fields are filled. unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private TodoChooseDateTimeDialog target;

  public TodoChooseDateTimeDialog_ViewBinding(TodoChooseDateTimeDialog target, View source) {
    this.target = target;

    // Each lookup needs the id to exist under source with the given type. The quoted text names
    // the field in the failure message, so a missing or wrongly typed view is reported against
    // that field.
    target.mTimeRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_todo_choose_normal_time_recycle, "field 'mTimeRecycleView'", RecyclerView.class);
    target.leftSpacer = Utils.findRequiredViewAsType(source, R.id.leftSpacer, "field 'leftSpacer'", LinearLayout.class);
    target.button1 = Utils.findRequiredViewAsType(source, R.id.button1, "field 'button1'", AppCompatButton.class);
    target.button2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'button2'", AppCompatButton.class);
    target.button3 = Utils.findRequiredViewAsType(source, R.id.button3, "field 'button3'", AppCompatButton.class);
    target.rightSpacer = Utils.findRequiredViewAsType(source, R.id.rightSpacer, "field 'rightSpacer'", LinearLayout.class);
    target.buttonPanel = Utils.findRequiredViewAsType(source, R.id.buttonPanel, "field 'buttonPanel'", LinearLayout.class);
    target.contentPanel = Utils.findRequiredViewAsType(source, R.id.contentPanel, "field 'contentPanel'", LinearLayout.class);
    target.mDateCalendarView = Utils.findRequiredViewAsType(source, R.id.cv_todo_choose_date_calendar, "field 'mDateCalendarView'", CalendarView.class);
    target.mYearMonthView = Utils.findRequiredViewAsType(source, R.id.tv_todo_choose_year_month, "field 'mYearMonthView'", AppCompatTextView.class);
    target.mNormalTypeDateRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_todo_choose_normal_type_date_recycle, "field 'mNormalTypeDateRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TodoChooseDateTimeDialog target = this.target;
    // A second unbind finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the dialog's references to the view tree, so those views
    // can be freed once the dialog's view is gone.
    target.mTimeRecycleView = null;
    target.leftSpacer = null;
    target.button1 = null;
    target.button2 = null;
    target.button3 = null;
    target.rightSpacer = null;
    target.buttonPanel = null;
    target.contentPanel = null;
    target.mDateCalendarView = null;
    target.mYearMonthView = null;
    target.mNormalTypeDateRecycleView = null;
  }
}
