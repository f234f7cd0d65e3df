/*
 * Date-picking dialog built on `CalendarView`. It tracks the shown year and month, rejects days
 * after today, and shows the lunar form of a picked day on a checkbox. On confirm it passes the
 * selection to `onSelectListener`: flag 0 for the solar date, or 1 for the lunar date when the box
 * is checked, with a "y-m-d" string. Tapping the header opens a year/month picker that scrolls the
 * calendar.
 */
package com.melvoza.obvabex.module.drawer.personal.view;

import app.util.DateCursor;
import app.util.DateUtils3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.todolist.view.CustomMonthView;
import com.melvoza.obvabex.widget.CustomNumberPicker;
import com.melvoza.obvabex.widget.FontTextView;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import rx.functions.Action2;

public class CustomCalendarDialog extends AlertDialog {
    /**
     * Start of today in millis, set in `onCreate`. Selections after it are refused.
     */
    private long todayMillis;
    /**
     * Year and month currently shown, kept by `monthChangeListener`. The year buttons step from
     * these values.
     */
    private int selectedYear;
    private int selectedMonth;

    /**
     * Called on confirm with no null check, so it must be set before the user confirms.
     */
    private Action2<Integer, String> onSelectListener;

    @BindView(R.id.tv_current_year_month)
    TextView mTvCurrentYearMonth;
    @BindView(R.id.calendar_view)
    CalendarView mCalendarView;
    @BindView(R.id.cb_tip_type)
    CheckBox mCbTipType;
    @BindView(R.id.cancel_ftv)
    FontTextView mCancelFtv;
    @BindView(R.id.confirm_ftv)
    FontTextView mConfirmFtv;

    public CustomCalendarDialog(Context context) {
        super(context);
    }

    public CustomCalendarDialog setOnSelectListener(Action2<Integer, String> l) {
        this.onSelectListener = l;
        return this;
    }

    /**
     * Keeps `selectedYear`, `selectedMonth` and the header in step. It is also called directly
     * from `onCreate` and `onDatePicked`. Numbers are not padded, so month 3 shows as "3月".
     */
    CalendarView.OnMonthChangeListener monthChangeListener = new CalendarView.OnMonthChangeListener() {
        @Override
        public void onMonthChange(int year, int month) {
            selectedYear = year;
            selectedMonth = month;
            mTvCurrentYearMonth.setText(String.format("%s年%s月 ▾", year, month));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_calendar_dialog);
        // Binding must follow `setContentView`, or the `@BindView` fields find no views.
        ButterKnife.bind(this);
        initDefaults();

        mCalendarView.setOnMonthChangeListener(monthChangeListener);
        LocalDate timeNow = LocalDate.now();
        // Seeds the header and fields with the current month before any calendar event arrives.
        monthChangeListener.onMonthChange(timeNow.getYear(), timeNow.getMonthOfYear());
        mCalendarView.setMonthView(CustomMonthView.class);
        todayMillis = DateUtils3.getTodayStartMillis();
        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                Calendar lunarCalendar = calendar.getLunarCalendar();
                LocalDate selectedDateTime = new LocalDate(calendar.getTimeInMillis());
                // Midnight of the picked day in the default zone, matched against today's start.
                // Today passes; any later day is refused and the selection cleared.
                long selectedMillis = selectedDateTime.toDateTime(LocalTime.MIDNIGHT).getMillis();
                if (selectedMillis > todayMillis) {
                    ToastUtils.showShort("只能选择今天以前的日期");
                    mCalendarView.clearSingleSelect();
                    return;
                }

                // The checkbox is shown on the first pick that has lunar data, and its text then
                // shows that lunar date.
                if (lunarCalendar != null) {
                    if (mCbTipType.getVisibility() == View.INVISIBLE) {
                        mCbTipType.setVisibility(View.VISIBLE);
                    }
                    DateCursor dateCursor = new DateCursor(lunarCalendar.getYear(), lunarCalendar.getMonth(), lunarCalendar.getDay());
                    mCbTipType.setText(String.format("农历%S%S%S", dateCursor.getYearText(), dateCursor.getMonthText(), dateCursor.getDayText()));
                }
            }

            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }
        });
    }

    private void initDefaults() {
    }

    @OnClick({R.id.tv_prev_year, R.id.tv_next_year, R.id.tv_current_year_month, R.id.cancel_ftv, R.id.confirm_ftv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_prev_year:
                // The year buttons keep the month and scroll to day 1 of it.
                --selectedYear;
                mCalendarView.scrollToCalendar(selectedYear, selectedMonth, 1);
                break;
            case R.id.tv_current_year_month:
                showDatePicker();
                break;
            case R.id.tv_next_year:
                ++selectedYear;
                mCalendarView.scrollToCalendar(selectedYear, selectedMonth, 1);
                break;
            case R.id.cancel_ftv:
                dismiss();
                break;
            case R.id.confirm_ftv:
                Calendar calendar = mCalendarView.getSelectedCalendar();
                // Confirm needs an available selected day; otherwise the dialog stays open with a
                // prompt.
                if (calendar == null || !calendar.isAvailable()) {
                    ToastUtils.showShort("请选择日期");
                    return;
                }

                // When the box is checked, the lunar day is sent with flag 1, and it must be
                // available too. Fields are not zero-padded, so month 5, day 7 gives "<year>-5-7".
                if (mCbTipType.isChecked()) {
                    calendar = calendar.getLunarCalendar();
                    if (calendar == null || !calendar.isAvailable()) {
                        ToastUtils.showShort("请选择日期");
                        return;
                    }

                    onSelectListener.call(1, String.format("%s-%s-%s", calendar.getYear(), calendar.getMonth(), calendar.getDay()));
                } else {
                    onSelectListener.call(0, String.format("%s-%s-%s", calendar.getYear(), calendar.getMonth(), calendar.getDay()));
                }

                dismiss();
                break;
        }
    }

    private void showDatePicker() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);

        CustomNumberPicker npYear = new CustomNumberPicker(getContext());
        CustomNumberPicker npMonth = new CustomNumberPicker(getContext());

        TextView tvYear = new FontTextView(getContext());
        TextView tvMonth = new FontTextView(getContext());

        tvYear.setText("年");
        tvMonth.setText("月");

        npYear.setNumberPickerDividerColor(npYear);
        npMonth.setNumberPickerDividerColor(npMonth);

        // The year picker covers 1900 to 2099, and the month picker 1 to 12.
        npYear.setMinValue(1900);
        npYear.setMaxValue(2099);
        npYear.setValue(selectedYear);

        npMonth.setMinValue(1);
        npMonth.setMaxValue(12);
        npMonth.setValue(selectedMonth);

        layout.addView(npYear);
        layout.addView(tvYear);
        layout.addView(npMonth);
        layout.addView(tvMonth);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setNegativeButton("取消", null);
        // The picker values are read only when OK is pressed.
        builder.setPositiveButton("确定", (dialogInterface, i) -> onDatePicked(npYear, npMonth, dialogInterface, i));
        builder.setView(layout);
        builder.setCancelable(true);
        builder.create().show();
    }

    private void onDatePicked(CustomNumberPicker npYear, CustomNumberPicker npMonth, DialogInterface dialogInterface, int i) {
        int year = npYear.getValue();
        int month = npMonth.getValue();

        // Scrolls to day 1 of the picked month. The header and fields are also updated directly,
        // through `monthChangeListener`.
        mCalendarView.scrollToCalendar(year, month, 1);
        monthChangeListener.onMonthChange(year, month);
    }
}
