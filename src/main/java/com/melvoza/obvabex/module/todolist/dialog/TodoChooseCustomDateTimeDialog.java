/*
 * Shows a dialog where the user picks a day on a month calendar and an hour and minute on two
 * scrolling pickers, then passes the combined DateTime to a listener. newInstance stores the
 * starting DateTime in the fragment arguments and onCreate reads it back. onCreateView inflates
 * and binds the views, and onViewCreated then sets up the calendar, header text, buttons and
 * pickers in that order. The confirm button reads the calendar's selected day and both pickers'
 * current strings, builds a DateTime, notifies the listener if one was set, and dismisses.
 */
package com.melvoza.obvabex.module.todolist.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.todolist.view.CustomTimePickerView;
import com.melvoza.obvabex.module.todolist.view.CustomTodoMonthView;
import com.haibin.calendarview.CalendarView;

import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.DateTime;

public class TodoChooseCustomDateTimeDialog extends AppCompatDialogFragment {
  /**
   * Receives the chosen moment, built in the default time zone with seconds and milliseconds at
   * zero.
   */
  public interface DateTimeSelectListener {
    void onDateTimeSelected(DateTime dateTime);
  }

  @BindView(R.id.tv_todo_choose_year_month) AppCompatTextView mYearMonthView;
  @BindView(R.id.cv_todo_custom_choose_date_calendar) CalendarView mDateCalendarView;
  @BindView(R.id.custom_time_picker_hour_view) CustomTimePickerView mCustomTimePickerHourView;
  @BindView(R.id.custom_time_picker_minute_view)
  CustomTimePickerView mCustomTimePickerMinuteView;
  @BindView(R.id.leftSpacer) LinearLayout leftSpacer;
  @BindView(R.id.button1) AppCompatButton button1;
  @BindView(R.id.button2) AppCompatButton button2;
  @BindView(R.id.button3) AppCompatButton button3;
  @BindView(R.id.rightSpacer) LinearLayout rightSpacer;
  @BindView(R.id.buttonPanel) LinearLayout buttonPanel;
  Unbinder binder;
  /**
   * Read from the arguments in onCreate; when it is null, initTimePickers skips preselecting the
   * pickers and scrolling the calendar.
   */
  private DateTime initialDateTime;
  private DateTimeSelectListener listener;

  /**
   * Only button2 and button3 get this listener, from setupButtons. Both close the dialog, and
   * button3 first reports the selection.
   */
  private void onButtonClick(View v) {
    switch (v.getId()) {
      case R.id.button1:
        dismiss();
        break;
      case R.id.button2:
        dismiss();
        break;
      case R.id.button3:
        int year = mDateCalendarView.getSelectedCalendar().getYear();
        int month = mDateCalendarView.getSelectedCalendar().getMonth();
        int day = mDateCalendarView.getSelectedCalendar().getDay();
        // Picker values are zero-padded strings such as "07", which Integer.valueOf turns into 7.
        // The calendar's year, month and day go to Joda's DateTime unchanged.
        DateTime dateTime = new DateTime(year, month, day,
            Integer.valueOf(mCustomTimePickerHourView.getCurrentSelectedData()),
            Integer.valueOf(mCustomTimePickerMinuteView.getCurrentSelectedData()));
        // The listener is not restored when the dialog is recreated, so it may be null here.
        if (listener != null) {
          listener.onDateTimeSelected(dateTime);
        }
        dismiss();
        break;
    }
  }

  private void bindButton(Button button, CharSequence text) {
    button.setText(text);
    button.setOnClickListener(this::onButtonClick);
  }

  /**
   * Leaves a two-button row: button1 is removed from the layout with GONE while leftSpacer is
   * shown, and the two remaining buttons get equal weight.
   */
  private void setupButtons() {
    // buttonPanel两个按钮
    bindButton(button2, "取消");
    bindButton(button3, "确定");

    makeButtonEqualWeight(button2);
    makeButtonEqualWeight(button3);

    button1.setVisibility(View.GONE);
    leftSpacer.setVisibility(View.VISIBLE);
  }

  /**
   * Assumes the button's parent is a LinearLayout, otherwise the cast fails. With 0.5 on both
   * buttons, each gets half of the space the weights share.
   */
  private void makeButtonEqualWeight(Button button) {
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
    params.gravity = Gravity.CENTER_HORIZONTAL;
    params.weight = 0.5f;
    button.setLayoutParams(params);
  }

  /**
   * Entries are "00" to "23" and "00" to "59", so each value's index in its list equals its
   * number. The int setData calls below pass the hour and minute numbers directly, so the lists
   * must be set first.
   */
  private void initTimePickers() {
    String[] numberArray24 = new String[24];
    String[] numberArray60 = new String[60];

    for (int index = 0; index < numberArray24.length; ++index) {
      numberArray24[index] = String.format("%02d", index);
    }

    for (int index = 0; index < numberArray60.length; ++index) {
      numberArray60[index] = String.format("%02d", index);
    }

    mCustomTimePickerHourView.setData(new ArrayList<>(Arrays.asList(numberArray24)));
    mCustomTimePickerMinuteView.setData(new ArrayList<>(Arrays.asList(numberArray60)));

    if (initialDateTime != null) {
      mCustomTimePickerHourView.setData(initialDateTime.getHourOfDay());
      mCustomTimePickerMinuteView.setData(initialDateTime.getMinuteOfHour());
      mDateCalendarView.scrollToCalendar(initialDateTime.getYear(), initialDateTime.getMonthOfYear(), initialDateTime.getDayOfMonth());
    }
  }

  /**
   * Month change callback for the calendar; month 3 shows as the year followed by ".03".
   */
  private void updateYearMonth(int year, int month) {
    mYearMonthView.setText(String.format("%s.%02d", year, month));
  }

  /**
   * The DateTime travels through the arguments Bundle as a Serializable, so it survives the
   * fragment being recreated while the listener does not.
   */
  public static TodoChooseCustomDateTimeDialog newInstance(DateTime dateTime) {
    Bundle arguments = new Bundle();
    arguments.putSerializable("date_time", dateTime);

    TodoChooseCustomDateTimeDialog dialog = new TodoChooseCustomDateTimeDialog();
    dialog.setArguments(arguments);
    return dialog;
  }

  public TodoChooseCustomDateTimeDialog setDateTimeSelectListener(DateTimeSelectListener listener) {
    this.listener = listener;
    return this;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      initialDateTime = (DateTime) getArguments().getSerializable("date_time");
    }
  }

  /**
   * No title bar, and touches outside the window do not cancel it, so the buttons are the intended
   * way to close it.
   */
  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    AppCompatDialog dialog = new AppCompatDialog(getContext(), getTheme());
    dialog.setCanceledOnTouchOutside(false);
    dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view =
        inflater.inflate(R.layout.todo_choose_custom_date_time_dialog, container, false);
    binder = ButterKnife.bind(this, view);
    return view;
  }

  /**
   * Unbinding nulls the bound view fields, so no view may be touched again until the next
   * onCreateView binds them.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    binder.unbind();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Installs the custom month cell view. The header starts at the calendar's current year and
    // month and then follows month changes through updateYearMonth.
    mDateCalendarView.setMonthView(CustomTodoMonthView.class);
    mYearMonthView.setText(
        String.format("%s.%02d", mDateCalendarView.getCurYear(), mDateCalendarView.getCurMonth()));
    mDateCalendarView.setOnMonthChangeListener(this::updateYearMonth);

    setupButtons();
    // Runs last, so the scroll to initialDateTime happens after the month view class is set.
    initTimePickers();
  }
}
