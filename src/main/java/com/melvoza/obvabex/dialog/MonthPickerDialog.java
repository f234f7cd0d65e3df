/*
 * Lets the user pick a year and month, or only a year after the optional switch label puts the
 * dialog into year mode. The layout is rebuilt on each show() from the stored year and month, and
 * the picker listeners overwrite those fields as values change. The buttons report to a
 * DialogInterface listener, and on confirm also to OnMonthSelectListener with the current values,
 * before dismissing.
 */
package com.melvoza.obvabex.dialog;

import app.util.DateUtils3;
import app.display.DisplayUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.CustomNumberPicker;

import java.util.Calendar;

public class MonthPickerDialog extends AlertDialog implements View.OnClickListener {

    private int year;
    private int month;
    private android.content.DialogInterface.OnClickListener onClickListener;
    private boolean showSwitch = false;
    /**
     * True while the month column is hidden (year-only mode); reset to false on every setup.
     */
    private boolean monthMode = false;
    OnMonthSelectListener onMonthSelectListener;

    public MonthPickerDialog(Context context, int year, int month, boolean showSwitch) {
        super(context);
        this.year = year;
        this.month = month;
        this.showSwitch = showSwitch;
    }

    /**
     * showSwitch keeps its default of false, so the switch label is hidden.
     */
    public MonthPickerDialog(Context context, int year, int month) {
        super(context);
        this.year = year;
        this.month = month;
    }

    private void setupPicker(int year, int month) {
        final View rootView = getLayoutInflater().inflate(R.layout.month_picker_layout, null);
        setContentView(rootView);
        // Transparent window background with 15 dp padding on each side; skipped when there is no
        // window.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.getDecorView().setPadding(DisplayUtils.dp2px(getContext(), 15), 0,
                    DisplayUtils.dp2px(getContext(), 15), 0);
        }

        // Only this calendar's field minimum and maximum are read below.
        Calendar calendar = Calendar.getInstance(DateUtils3.TIME_ZONE);
        if (year >= 0) {
            // Calendar.set takes a 0-based month, hence month - 1.
            calendar.set(year, month - 1, 0);
        }
        monthMode = false;
        if (showSwitch) {
            rootView.findViewById(R.id.tv_switch_label).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.tv_switch_label).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.tv_switch_label).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap flips the mode. Year mode hides the month label and column and
                        // changes the label and title texts; the next tap restores them.
                        monthMode = !monthMode;
                        String title;
                        if (monthMode) {
                            ((TextView) v).setText("切换月份");
                            rootView.findViewById(R.id.tv_month_label).setVisibility(View.GONE);
                            rootView.findViewById(R.id.monthOfYear).setVisibility(View.GONE);
                            title = "选择年份";
                        } else {
                            ((TextView) v).setText("切换年份");
                            rootView.findViewById(R.id.tv_month_label).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.monthOfYear).setVisibility(View.VISIBLE);
                            title = "选择月份";
                        }
                        ((TextView) rootView.findViewById(R.id.title)).setText(title);
                    }
                }
        );

        CustomNumberPicker pickerYear = (CustomNumberPicker) rootView.findViewById(R.id.year);
        CustomNumberPicker pickerMonth = (CustomNumberPicker) rootView.findViewById(R.id.monthOfYear);

        // The year range comes from the calendar's own field limits.
        pickerYear.setMinValue(calendar.getMinimum(Calendar.YEAR));
        pickerYear.setMaxValue(calendar.getMaximum(Calendar.YEAR));
        pickerYear.setValue(year);
        // Read back so the field holds the value the picker accepted; NumberPicker keeps values
        // within its range, so a negative year passed in is replaced.
        this.year = pickerYear.getValue();

        // Calendar.MONTH is 0-based, so adding 1 gives 1-based picker values, for example 0..11
        // becomes 1..12.
        pickerMonth.setMinValue(calendar.getMinimum(Calendar.MONTH) + 1);
        pickerMonth.setMaxValue(calendar.getMaximum(Calendar.MONTH) + 1);
        pickerMonth.setValue(month);

        // Keep year and month in step with the pickers, so getYear and getMonth return the live
        // selection.
        pickerYear.setOnValueChangedListener((picker, oldVal, newVal) ->
                MonthPickerDialog.this.onYearChanged(picker, oldVal, newVal));

        pickerMonth.setOnValueChangedListener((picker, oldVal, newVal) ->
                MonthPickerDialog.this.onMonthChanged(picker, oldVal, newVal));

        View button1 = rootView.findViewById(android.R.id.button1);
        button1.setOnClickListener(this);
        View button2 = rootView.findViewById(android.R.id.button2);
        button2.setOnClickListener(this);

        pickerYear.setNumberPickerDividerColor(pickerYear);
        pickerMonth.setNumberPickerDividerColor(pickerMonth);
    }

    private void onYearChanged(NumberPicker picker, int oldVal, int newVal) {
        year = newVal;
    }

    private void onMonthChanged(final NumberPicker picker, int oldVal, int newVal) {
        month = newVal;
    }

    public void setPositiveListener(android.content.DialogInterface.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public boolean isMonthMode() {
        return monthMode;
    }

    public void setOnMonthSelectListener(OnMonthSelectListener onMonthSelectListener) {
        this.onMonthSelectListener = onMonthSelectListener;
    }

    @Override
    public void onClick(View v) {
        // button1 cancels: onClickListener gets BUTTON_NEGATIVE, and an OnMonthSelectListener only
        // causes a dismiss, with no callback. button2 confirms, and both listeners get the result.
        // With no listener set, the dialog stays open.
        switch (v.getId()) {
            case android.R.id.button1:
                if (onClickListener != null) {
                    onClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                    dismiss();
                }
                if (onMonthSelectListener != null) {
                    dismiss();
                }
                break;
            case android.R.id.button2:
                if (onClickListener != null) {
                    onClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                    dismiss();
                }
                if (onMonthSelectListener != null) {
                    // In year mode, month still holds the last picked value; callers can check
                    // isMonthMode().
                    onMonthSelectListener.onMonthSelected(getYear(), getMonth());
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Setup runs after super.show(), so this layout replaces AlertDialog's own, and it is
        // rebuilt on every show.
        setupPicker(year, month);
    }

    public interface OnMonthSelectListener{
        void onMonthSelected(int year, int month);
    }
}
