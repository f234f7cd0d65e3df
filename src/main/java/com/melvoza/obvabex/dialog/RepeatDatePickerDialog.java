/*
 * Shows year, month and day wheels, with an optional repeat-cycle radio group, and delivers the
 * chosen date to up to two receivers. Every constructor ends in the last one, which only stores a
 * 1-based month and the flags; the wheels are built in show() by setupContent. Year and month
 * changes reset the wheels below them and resize the day range to fit the month. On confirm, the
 * OnDateSetListener gets the plain numbers and the Action1 callback gets a formatted date, an
 * ampersand and a cycle label.
 */
package com.melvoza.obvabex.dialog;

import app.util.DateUtils3;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.CustomNumberPicker;
import com.melvoza.obvabex.widget.FontTextView;

import java.util.Calendar;

import rx.functions.Action1;

public class RepeatDatePickerDialog extends AlertDialog implements View.OnClickListener {
	public interface OnDateSetListener {
		void onDateSet(int year, int monthOfYear, int dayOfMonth);
	}

	private OnDateSetListener dateSetListener;
	private int year;
	private int month;
	private int day;
	private Calendar calendar;
	private String title;
	private boolean showYear;
	private boolean showDay;
	private boolean showCycle;
	private Action1<String> resultCallback;
	private String cycle;
	private RadioGroup cycleGroup;

	public RepeatDatePickerDialog(Context context, OnDateSetListener dateSetListener, String title) {
		this(context, Calendar.getInstance(), dateSetListener, title);
	}

	public RepeatDatePickerDialog(Context context, Calendar calendar, OnDateSetListener dateSetListener,
			String title) {
		this(context, calendar, dateSetListener, title, true);
	}

	public RepeatDatePickerDialog(Context context, Calendar calendar,
			OnDateSetListener dateSetListener, String title, boolean showYear) {
		this(context, calendar, null, dateSetListener, title, showYear, false, null);
	}

	public RepeatDatePickerDialog(Context context, Calendar calendar, Action1<String> resultCallback,
			OnDateSetListener dateSetListener, String title, boolean showCycle, String cycle) {
		this(context, calendar, resultCallback, dateSetListener, title, true, showCycle, cycle);
	}

	public RepeatDatePickerDialog(Context context, Calendar calendar, Action1<String> resultCallback,
			OnDateSetListener dateSetListener, String title, boolean showYear, boolean showCycle, String cycle) {
		// Calendar.MONTH counts from 0, so one is added here and the rest of the class uses months
		// 1 to 12: a March calendar arrives as month 3.
		this(context,
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH),
				resultCallback,
				dateSetListener,
				title,
				showYear,
				showCycle,
				cycle);
	}

	public RepeatDatePickerDialog(Context context, int year, int month, int day,
			Action1<String> resultCallback, OnDateSetListener dateSetListener, String title, boolean showYear,
			boolean showCycle, String cycle) {
		this(context, year, month, day, resultCallback, dateSetListener, title, showYear, showCycle, cycle, true);
	}

	/**
	 * showDay only hides the day row. The day field still holds a value and is still passed to
	 * onDateSet on confirm.
	 */
	public RepeatDatePickerDialog(Context context, int year, int month, int day,
			Action1<String> resultCallback, OnDateSetListener dateSetListener, String title, boolean showYear,
			boolean showCycle, String cycle, boolean showDay) {
		super(context);
		this.year = year;
		this.month = month;
		this.day = day;
		this.dateSetListener = dateSetListener;
		this.title = title;
		this.showYear = showYear;
		this.showCycle = showCycle;
		this.resultCallback = resultCallback;
		this.cycle = cycle;
		this.showDay = showDay;
	}

	private void setupContent() {
		View content = getLayoutInflater().inflate(R.layout.day_picker_layout, null);
		setContentView(content);
		calendar = Calendar.getInstance(DateUtils3.TIME_ZONE);
		// Clearing first zeroes the time fields, so the actual-limit queries below depend only on
		// the year, month and day. set takes the month minus one.
		calendar.clear();
		calendar.set(year, month - 1, day);
		content.findViewById(R.id.ll_year).setVisibility(showYear ? View.VISIBLE : View.GONE);
		content.findViewById(R.id.ll_day).setVisibility(showDay ? View.VISIBLE : View.GONE);

		CustomNumberPicker year = (CustomNumberPicker) content.findViewById(R.id.year);
		CustomNumberPicker month = (CustomNumberPicker) content.findViewById(R.id.monthOfYear);
		CustomNumberPicker day = (CustomNumberPicker) content.findViewById(R.id.dayOfMonth);
		FontTextView titleView = (FontTextView) content.findViewById(R.id.title);
		titleView.setSpacingText(this.title);
		// The year wheel uses the calendar's absolute limits. The month and day wheels use the
		// actual limits of the seeded date, so an April date starts the day wheel at 1 to 30.
		year.setMinValue(this.calendar.getMinimum(Calendar.YEAR));
		year.setMaxValue(this.calendar.getMaximum(Calendar.YEAR));
		year.setValue(this.year);
		month.setMinValue(this.calendar.getActualMinimum(Calendar.MONTH) + 1);
		month.setMaxValue(this.calendar.getActualMaximum(Calendar.MONTH) + 1);
		month.setValue(this.month);
		day.setMinValue(this.calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		day.setMaxValue(this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		day.setValue(this.day);
		year.setOnValueChangedListener((picker, oldVal, newVal) ->
				onYearChanged(month, day, picker, oldVal, newVal));
		month.setOnValueChangedListener((picker, oldVal, newVal) -> onMonthChanged(day, picker, oldVal, newVal));
		day.setOnValueChangedListener((picker, oldVal, newVal) -> onDayChanged(picker, oldVal, newVal));

		content.findViewById(android.R.id.button1).setOnClickListener(this);
		content.findViewById(android.R.id.button2).setOnClickListener(this);

		year.setNumberPickerDividerColor(year);
		month.setNumberPickerDividerColor(month);
		day.setNumberPickerDividerColor(day);

		cycleGroup = (RadioGroup) content.findViewById(R.id.rg_cycle);
		int checkId;
		// Calling equals on the literal lets a null cycle pass. A null or unmatched cycle checks
		// rb_month, the same as the first label.
		if ("每月".equals(cycle)) {
			checkId = R.id.rb_month;
		} else if ("每季度".equals(cycle)) {
			checkId = R.id.rb_jidu;
		} else if ("每年".equals(cycle)) {
			checkId = R.id.rb_year;
		} else {
			checkId = R.id.rb_month;
		}
		cycleGroup.check(checkId);
		// The group is checked even when its row is hidden, so the Action1 result always carries
		// some cycle label.
		content.findViewById(R.id.ll_choose_cycle).setVisibility(showCycle ? View.VISIBLE : View.GONE);
	}

	/**
	 * A new year resets month and day to 1. The calendar moves to 1 January of that year, the
	 * month wheel gets 1 to 12 and the day wheel gets January's 1 to 31, and both fields are
	 * updated alongside their wheels.
	 */
	private void onYearChanged(CustomNumberPicker month, CustomNumberPicker day, NumberPicker picker, int oldVal, int newVal) {
		year = newVal;
		calendar.set(newVal, 0, 1);
		month.setMinValue(this.calendar.getActualMinimum(Calendar.MONTH) + 1);
		month.setMaxValue(this.calendar.getActualMaximum(Calendar.MONTH) + 1);
		month.setValue(1);
		this.month = 1;
		day.setMinValue(this.calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		day.setMaxValue(this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		day.setValue(1);
		this.day = 1;
	}

	/**
	 * Sizes the day wheel from the stored year and the new month, then resets day to 1. For
	 * example, year 2024 and month 2 give days 1 to 29, while 2023 gives 1 to 28.
	 */
	private void onMonthChanged(CustomNumberPicker day, NumberPicker picker, int oldVal, int newVal) {
		this.month = newVal;
		calendar.set(year, newVal - 1, 1);
		day.setMinValue(this.calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		day.setMaxValue(this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		day.setValue(1);
		this.day = 1;
	}

	private void onDayChanged(NumberPicker picker, int oldVal, int newVal) {
		this.day = newVal;
	}

	@Override
	public void onClick(View v) {
		// button1 only dismisses. button2 reports to each receiver that is set and dismisses after
		// each one; with neither set, the dialog stays open.
		switch (v.getId()) {
			case android.R.id.button1:
				this.dismiss();
				break;
			case android.R.id.button2:
				if (dateSetListener != null) {
					dateSetListener.onDateSet(this.year, this.month, this.day);
					this.dismiss();
				}
				if (resultCallback != null) {
					final Calendar date = Calendar.getInstance();
					date.set(this.year, this.month - 1, this.day);
					// The checked id maps back to a label. Any id other than rb_month or rb_jidu,
					// including -1 when nothing is checked, gives the last label, the one
					// setupContent pairs with rb_year.
					final int id = cycleGroup.getCheckedRadioButtonId();
					resultCallback.call(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, date.getTimeInMillis())
							+ "&" + (id == R.id.rb_month ? "每月" : (id == R.id.rb_jidu ? "每季度" : "每年")));
					this.dismiss();
				}
				break;
		}
	}

	@Override
	public void show() {
		super.show();
		setupContent();
	}
}
