/*
 * Shows a dialog for picking a start date and an end date, each with its own year, month and day
 * pickers. onActivityCreated sets the shared calendar to the current time, then initViews finds
 * the views, sets picker ranges and starting values, and writes the two date labels. After that,
 * onValueChange keeps the day range and labels in step with the pickers, and onClick switches
 * which picker group is visible. Confirm checks the range and hands both dates to the listener as
 * strings; cancel reports onCancel. In both cases dismiss clears the listener, so no callback
 * reaches it after the dialog closes.
 */
package com.melvoza.obvabex.module.mibetix.fragment;

import app.util.DateUtils3;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.utils.ui.ToastHelper;
import com.melvoza.obvabex.utils.ui.ViewUtils;
import com.melvoza.obvabex.widget.CustomNumberPicker;

import java.util.Calendar;

public class ChooseDateFragment extends DialogFragment implements NumberPicker.OnValueChangeListener, View.OnClickListener {

    private CustomNumberPicker startYearPicker;
    private CustomNumberPicker startMonthPicker;
    private CustomNumberPicker startDayPicker;
    private CustomNumberPicker endYearPicker;
    private CustomNumberPicker endMonthPicker;
    private CustomNumberPicker endDayPicker;
    private TextView startDateView;
    private TextView endDateView;
    private LinearLayout startTimeLayout;
    private LinearLayout endTimeLayout;
    private LinearLayout startClickLayout;
    private LinearLayout endClickLayout;

    private TextView startTimeFastView;//快速记账开始时间天标题
    private TextView endTimeFastView;//快速记账结束时间天标题

    /**
     * Set only by newInstance and nulled in dismiss. Confirm and cancel both read it before
     * dismissing.
     */
    private DateSelectListener listener;

    /**
     * Shared by initViews, which reads the ranges and starting values from it, and formatDate,
     * which overwrites its time on every call. Dates are taken in the DateUtils3.TIME_ZONE zone.
     */
    private Calendar calendar = Calendar.getInstance(DateUtils3.TIME_ZONE);

    /**
     * Builds both strings straight from the picker values without zero padding: year Y, month 3,
     * day 5 gives "Y-3-5". Months are already 1 to 12 here, because the pickers hold the shifted
     * values.
     */
    private void onConfirmClick(View view) {

        String startDateTime = startYearPicker.getValue() + "-" + startMonthPicker.getValue() + "-" + startDayPicker.getValue();
        String endDateTime = endYearPicker.getValue() + "-" + endMonthPicker.getValue() + "-" + endDayPicker.getValue();

        // The listener is called before dismiss, because dismiss nulls it.
        if (listener != null && isRangeValid()) {
            listener.onDateSelected(startDateTime, endDateTime);
            dismiss();
        } else {
            ToastHelper.showShort(getActivity(), "开始时间不能大于结束时间");
        }
    }

    /**
     * Only the listener is kept on the new dialog. The pickers get their starting values in
     * onActivityCreated.
     */
    public static ChooseDateFragment newInstance(int year, int month, int day, DateSelectListener listener) {

        ChooseDateFragment dialog = new ChooseDateFragment();
        dialog.listener = listener;
        return dialog;
    }

    /**
     * Moves the shared calendar to the given millis and reads the fields back. MONTH is 0-based,
     * so one is added. DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one
     * indexes dayNames: Sunday maps to index 0, "(星期天)".
     */
    private String formatDate(long arg) {

        calendar.setTimeInMillis(arg);

        String[] dayNames =
                new String[]{"(星期天)", "(星期一)", "(星期二)", "(星期三)", "(星期四)", "(星期五)", "(星期六)"};
        return String.format("%s年%s月%s号  %s",
                String.valueOf(calendar.get(Calendar.YEAR)),
                String.valueOf(calendar.get(Calendar.MONTH) + 1),
                String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)),
                dayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    //开始日期不能大于结束日期
    private boolean isRangeValid() {
        // Compares year first, then month, then day, and moves to the next field only on a tie.
        // Equal dates pass because days use >=. For example, the same year and month with start
        // day 10 and end day 10 returns true, while an end month one below the start month returns
        // false.
        if (endYearPicker.getValue() > startYearPicker.getValue()) {
            return true;
        } else if (endYearPicker.getValue() == startYearPicker.getValue()) {
            if (endMonthPicker.getValue() > startMonthPicker.getValue()) {
                return true;
            } else if (endMonthPicker.getValue() == startMonthPicker.getValue()) {
                if (endDayPicker.getValue() >= startDayPicker.getValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * onCancel must be called before dismiss, because dismiss clears the listener.
     */
    private void onCancelClick(View view) {
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // Clearing the listener first means a later confirm or cancel can't call back a listener
        // that was already answered.
        listener = null;
        super.dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This must happen before initViews. initViews reads the calendar for the day maximum
        // (actual month length) and for the starting picker values.
        calendar.setTimeInMillis(DateUtils3.getCurrentMillis());
        initViews();
        // button1 cancels and button2 confirms. They are wired here, after initViews, once
        // getView() holds the inflated layout.
        ViewUtils.findView(getView(), R.id.button1).setOnClickListener(this::onCancelClick);
        ViewUtils.findView(getView(), R.id.button2).setOnClickListener(this::onConfirmClick);
    }

    @Override
    public void onClick(View v) {
        // Only one picker group is visible at a time. The tapped header gets the repetition_bg
        // background and white text and its pickers are shown. The other header goes back to a
        // white background and number_picker text, and its pickers are hidden.
        switch (v.getId()) {
            case R.id.start_click: {

                startTimeLayout.setVisibility(View.VISIBLE);
                startClickLayout.setBackgroundResource(R.color.repetition_bg);
                startTimeFastView.setTextColor(getResources().getColor(R.color.white));
                startDateView.setTextColor(getResources().getColor(R.color.white));

                endTimeLayout.setVisibility(View.GONE);
                endClickLayout.setBackgroundResource(R.color.white);
                endTimeFastView.setTextColor(getResources().getColor(R.color.number_picker));
                endDateView.setTextColor(getResources().getColor(R.color.number_picker));
            }
            break;
            case R.id.end_click: {

                startTimeLayout.setVisibility(View.GONE);
                startClickLayout.setBackgroundResource(R.color.white);
                startTimeFastView.setTextColor(getResources().getColor(R.color.number_picker));
                startDateView.setTextColor(getActivity().getResources().getColor(R.color.number_picker));

                endTimeLayout.setVisibility(View.VISIBLE);
                endClickLayout.setBackgroundResource(R.color.repetition_bg);
                endTimeFastView.setTextColor(getResources().getColor(R.color.white));
                endDateView.setTextColor(getResources().getColor(R.color.white));
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside the dialog don't close it. The user leaves through the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is not attached here. Its views are looked up later in initViews through
        // getView().
        return inflater.inflate(R.layout.fragment_fast_account_custom_date, container, false);
    }

    /**
     * A change to the year or month resets the matching day range to that month's length, taken
     * from DateUtils3.getDaysInMonth. Only then are the values read. If the new maximum is below
     * the current day, NumberPicker pulls the day down to it, so the label never shows a day past
     * the month's end. A change to the day only rewrites its label.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        int pickerId = picker.getId();

        if (pickerId == R.id.mStartYearPicker || pickerId == R.id.mStartMonthPicker) {
            startDayPicker.setMinValue(1);
            startDayPicker.setMaxValue(DateUtils3.getDaysInMonth(startYearPicker.getValue(), startMonthPicker.getValue()));

            long startTime = DateUtils3.toMillis(startYearPicker.getValue(),
                    startMonthPicker.getValue(),
                    startDayPicker.getValue(),
                    0,
                    0);
            startDateView.setText(formatDate(startTime));
        }
        if (pickerId == R.id.mEndYearPicker || pickerId == R.id.mEndMonthPicker) {
            endDayPicker.setMinValue(1);
            endDayPicker.setMaxValue(DateUtils3.getDaysInMonth(endYearPicker.getValue(), endMonthPicker.getValue()));

            long endTime = DateUtils3.toMillis(endYearPicker.getValue(),
                    endMonthPicker.getValue(),
                    endDayPicker.getValue(),
                    0,
                    0);
            endDateView.setText(formatDate(endTime));
        }

        // Day changes don't touch the range, because the day's year and month stay the same.
        if (picker.getId() == R.id.mStartDayPicker) {
            long startTime = DateUtils3.toMillis(startYearPicker.getValue(),
                    startMonthPicker.getValue(),
                    startDayPicker.getValue(),
                    0,
                    0);
            startDateView.setText(formatDate(startTime));

        }
        if (picker.getId() == R.id.mEndDayPicker) {
            long endTime = DateUtils3.toMillis(endYearPicker.getValue(),
                    endMonthPicker.getValue(),
                    endDayPicker.getValue(),
                    0,
                    0);
            endDateView.setText(formatDate(endTime));


        }
    }

    /**
     * Must run after the view is created, because every lookup goes through getView(). The shared
     * calendar must already hold the current time.
     */
    protected void initViews() {
        startDateView = (TextView) ViewUtils.findView(getView(), R.id.start_date_view);
        endDateView = (TextView) ViewUtils.findView(getView(), R.id.end_date_view);
        startYearPicker = (CustomNumberPicker) ViewUtils.findView(getView(), R.id.mStartYearPicker);
        startMonthPicker = (CustomNumberPicker) ViewUtils.findView(getView(), R.id.mStartMonthPicker);
        startDayPicker = (CustomNumberPicker) ViewUtils.findView(getView(), R.id.mStartDayPicker);
        endYearPicker = (CustomNumberPicker) ViewUtils.findView(getView(), R.id.mEndYearPicker);
        endMonthPicker = (CustomNumberPicker) ViewUtils.findView(getView(), R.id.mEndMonthPicker);
        endDayPicker = (CustomNumberPicker) ViewUtils.findView(getView(), R.id.mEndDayPicker);

        startTimeLayout = (LinearLayout) ViewUtils.findView(getView(), R.id.statr_time_ll);
        endTimeLayout = (LinearLayout) ViewUtils.findView(getView(), R.id.end_time_ll);

        startClickLayout = (LinearLayout) ViewUtils.findView(getView(), R.id.start_click);
        endClickLayout = (LinearLayout) ViewUtils.findView(getView(), R.id.end_click);

        startTimeFastView = (TextView) ViewUtils.findView(getView(), R.id.start_time_fast);
        endTimeFastView = (TextView) ViewUtils.findView(getView(), R.id.end_time_fast);

        startClickLayout.setOnClickListener(this);
        endClickLayout.setOnClickListener(this);

        //设置选择范围
        startYearPicker.setMinValue(1970);
        // Calendar months run 0 to 11 and are shown as 1 to 12. The day maximum starts at the
        // length of the starting month and is reset to the real month length after a year or
        // month change.
        startMonthPicker.setMinValue(calendar.getMinimum(Calendar.MONTH) + 1);
        // The day minimum is the calendar's minimum, 1, and the year maximum is the calendar's own
        // maximum year.
        startDayPicker.setMinValue(calendar.getMinimum(Calendar.DAY_OF_MONTH));
        startYearPicker.setMaxValue(calendar.getMaximum(Calendar.YEAR));
        startMonthPicker.setMaxValue(calendar.getMaximum(Calendar.MONTH) + 1);
        startDayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        endYearPicker.setMinValue(1970);
        endMonthPicker.setMinValue(calendar.getMinimum(Calendar.MONTH) + 1);
        endDayPicker.setMinValue(calendar.getMinimum(Calendar.DAY_OF_MONTH));
        endYearPicker.setMaxValue(calendar.getMaximum(Calendar.YEAR));
        endMonthPicker.setMaxValue(calendar.getMaximum(Calendar.MONTH) + 1);
        endDayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        // NumberPicker.setValue doesn't fire onValueChange, so the values set below don't call the
        // listener. That is why the labels are written explicitly afterwards.
        startYearPicker.setOnValueChangedListener(this);
        startMonthPicker.setOnValueChangedListener(this);
        startDayPicker.setOnValueChangedListener(this);

        endYearPicker.setOnValueChangedListener(this);
        endMonthPicker.setOnValueChangedListener(this);
        endDayPicker.setOnValueChangedListener(this);

        // The starting values are read before any formatDate call moves the shared calendar, so
        // both groups start at the current date.
        startYearPicker.setValue(calendar.get(Calendar.YEAR));
        startMonthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        startDayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));

        endYearPicker.setValue(calendar.get(Calendar.YEAR));
        endMonthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        endDayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));

        // Both times are taken at midnight of the chosen day, so only the date and weekday matter
        // to formatDate.
        long startTime = DateUtils3.toMillis(startYearPicker.getValue(),
                startMonthPicker.getValue(),
                startDayPicker.getValue(),
                0,
                0);

        startDateView.setText(formatDate(startTime));
        long endTime = DateUtils3.toMillis(endYearPicker.getValue(),
                endMonthPicker.getValue(),
                endDayPicker.getValue(),
                0,
                0);
        endDateView.setText(formatDate(endTime));

        startYearPicker.setNumberPickerDividerColor(startYearPicker);
        startMonthPicker.setNumberPickerDividerColor(startMonthPicker);
        startDayPicker.setNumberPickerDividerColor(startDayPicker);
        endYearPicker.setNumberPickerDividerColor(endYearPicker);
        endMonthPicker.setNumberPickerDividerColor(endMonthPicker);
        endDayPicker.setNumberPickerDividerColor(endDayPicker);
    }


    /**
     * onDateSelected gets the unpadded "year-month-day" strings built in onConfirmClick. onCancel
     * comes only from the cancel button.
     */
    public interface DateSelectListener {

        void onDateSelected(String startDate, String endDate);

        void onCancel();
    }

    /**
     * A no-op listener. Passing it makes the listener non-null, so confirm can still close the
     * dialog when the caller needs no callbacks.
     */
    public static class EmptyDateListener implements DateSelectListener {


        @Override
        public void onDateSelected(String startDate, String endDate) {

        }

        @Override
        public void onCancel() {

        }
    }
}
