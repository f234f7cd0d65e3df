/*
 * Shows year, month and day wheels and reports which of two buttons was tapped to a confirm
 * listener. The listener can read the choice through getYear(), getMonth() and getDay() before the
 * dialog dismisses itself. Months are 1-based throughout. The wheels are built in show() from the
 * stored fields, and every year or month change reruns updateDayRange to fit the day wheel to that
 * month.
 */
package com.melvoza.obvabex.dialog;

import app.util.DateUtils3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.CustomNumberPicker;

import java.util.Calendar;

public class YearMonthDayPickerDialog extends AlertDialog implements View.OnClickListener {
	private DialogInterface.OnClickListener onClickListener;
	private int year;
	private int month;
	private int day;

	public YearMonthDayPickerDialog(Context context, int year, int month, int day) {
		super(context);
		this.year = year;
		this.month = month;
		this.day = day;
	}

	private void setupPickers(int year, int month, int day) {
		View content = getLayoutInflater().inflate(R.layout.year_picker_layout, null);
		setContentView(content);
		Calendar calendar = Calendar.getInstance(DateUtils3.TIME_ZONE);
		if (year >= 0) {
			calendar.set(year, month - 1, day);
		}
		CustomNumberPicker yearPicker = (CustomNumberPicker) content.findViewById(R.id.year);
		CustomNumberPicker monthPicker = (CustomNumberPicker) content.findViewById(R.id.monthOfYear);
		final CustomNumberPicker dayPicker = (CustomNumberPicker) content.findViewById(R.id.day);
		// Year and month use the calendar's fixed bounds; after the +1, months run from 1 to 12.
		yearPicker.setMinValue(calendar.getMinimum(Calendar.YEAR));
		yearPicker.setMaxValue(calendar.getMaximum(Calendar.YEAR));
		yearPicker.setValue(year);
		monthPicker.setMinValue(calendar.getMinimum(Calendar.MONTH) + 1);
		monthPicker.setMaxValue(calendar.getMaximum(Calendar.MONTH) + 1);
		monthPicker.setValue(month);
		// The day range follows the selected year and month, so the day always fits the month.
		dayPicker.setMinValue(calendar.getMinimum(Calendar.DAY_OF_MONTH));
		dayPicker.setMaxValue(calendar.getMaximum(Calendar.DAY_OF_MONTH));
		dayPicker.setValue(day);
		updateDayRange(dayPicker);
		yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				YearMonthDayPickerDialog.this.year = newVal;
				updateDayRange(dayPicker);
			}
		});
		monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				YearMonthDayPickerDialog.this.month = newVal;
				updateDayRange(dayPicker);
			}
		});
		dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				YearMonthDayPickerDialog.this.day = newVal;
			}
		});
		content.findViewById(android.R.id.button1).setOnClickListener(this);
		content.findViewById(android.R.id.button2).setOnClickListener(this);

		yearPicker.setNumberPickerDividerColor(yearPicker);
		monthPicker.setNumberPickerDividerColor(monthPicker);
		dayPicker.setNumberPickerDividerColor(dayPicker);
	}

	/**
	 * Only the maximum changes; the minimum stays at the 1 set in setupPickers. Clearing leaves
	 * day of month at 1, so the actual maximum depends only on year and month: 2024 and month 2
	 * give 29.
	 */
	private void updateDayRange(CustomNumberPicker dayPicker) {
		Calendar c = Calendar.getInstance(DateUtils3.TIME_ZONE);
		c.clear();
		c.set(Calendar.YEAR, this.year);
		c.set(Calendar.MONTH, this.month - 1);
		dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
		// Lowering the maximum moves a larger selection down, so day is read again. For example,
		// 31 in March followed by a switch to February 2023 leaves 28.
		this.day = dayPicker.getValue();
	}

	public int getDay() {
		return this.day;
	}

	public int getMonth() {
		return this.month;
	}

	public int getYear() {
		return this.year;
	}

	public void setOnConfirmListener(DialogInterface.OnClickListener listener) {
		this.onClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// button1 reports BUTTON_NEGATIVE and button2 reports BUTTON_POSITIVE. Without a listener,
		// the tap does nothing and the dialog stays open.
		switch (v.getId()) {
			case android.R.id.button1:
				if (onClickListener != null) {
					onClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
					this.dismiss();
				}
				break;
			case android.R.id.button2:
				if (onClickListener != null) {
					onClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
					this.dismiss();
				}
				break;
		}
	}

	@Override
	public void show() {
		super.show();
		// Passing the fields means reopening starts from the last values the wheels held.
		setupPickers(this.year, this.month, this.day);
	}
}
