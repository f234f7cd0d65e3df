/*
 * Fills the dialog's view fields by looking each id up in the inflated root view as the field's
 * type, and sets them back to null on unbind. The constructor assigns every field at once. unbind
 * works only once: it drops its reference to the dialog, and a later call throws.
 */
package com.melvoza.obvabex.module.todolist.dialog;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.todolist.view.CustomTimePickerView;
import com.haibin.calendarview.CalendarView;

import binding.ViewFinder;

public class TodoChooseCustomDateTimeDialog_ViewBinding implements Unbinder {
    private TodoChooseCustomDateTimeDialog target;

    public TodoChooseCustomDateTimeDialog_ViewBinding(TodoChooseCustomDateTimeDialog target, View source) {
        this.target = target;

        target.mYearMonthView = ViewFinder.findViewAsType(source, R.id.tv_todo_choose_year_month, "field 'mYearMonthView'", AppCompatTextView.class);
        target.mDateCalendarView = ViewFinder.findViewAsType(source, R.id.cv_todo_custom_choose_date_calendar, "field 'mDateCalendarView'", CalendarView.class);
        target.leftSpacer = ViewFinder.findViewAsType(source, R.id.leftSpacer, "field 'leftSpacer'", LinearLayout.class);
        target.button1 = ViewFinder.findViewAsType(source, R.id.button1, "field 'button1'", AppCompatButton.class);
        target.button2 = ViewFinder.findViewAsType(source, R.id.button2, "field 'button2'", AppCompatButton.class);
        target.button3 = ViewFinder.findViewAsType(source, R.id.button3, "field 'button3'", AppCompatButton.class);
        target.rightSpacer = ViewFinder.findViewAsType(source, R.id.rightSpacer, "field 'rightSpacer'", LinearLayout.class);
        target.buttonPanel = ViewFinder.findViewAsType(source, R.id.buttonPanel, "field 'buttonPanel'", LinearLayout.class);
        target.mCustomTimePickerHourView = ViewFinder.findViewAsType(source, R.id.custom_time_picker_hour_view, "field 'mCustomTimePickerHourView'", CustomTimePickerView.class);
        target.mCustomTimePickerMinuteView = ViewFinder.findViewAsType(source, R.id.custom_time_picker_minute_view, "field 'mCustomTimePickerMinuteView'", CustomTimePickerView.class);
    }

    @Override
    public void unbind() {
        TodoChooseCustomDateTimeDialog target = this.target;
        // A second unbind throws IllegalStateException because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so this binding no longer holds the dialog once unbind has
        // started.
        this.target = null;

        target.mYearMonthView = null;
        target.mDateCalendarView = null;
        target.leftSpacer = null;
        target.button1 = null;
        target.button2 = null;
        target.button3 = null;
        target.rightSpacer = null;
        target.buttonPanel = null;
        target.mCustomTimePickerHourView = null;
        target.mCustomTimePickerMinuteView = null;
    }
}
