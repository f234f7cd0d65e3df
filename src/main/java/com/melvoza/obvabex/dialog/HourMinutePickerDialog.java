/*
 * Shows an hour wheel and a minute wheel and reports which of its two buttons was tapped to one
 * confirm listener. The wheels are built in show() from the hour and minute fields. Each wheel
 * change is copied back into those fields, so the listener can read the choice through getHour()
 * and getMinute() before the dialog dismisses itself.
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

public class HourMinutePickerDialog extends AlertDialog implements View.OnClickListener {
	private DialogInterface.OnClickListener onClickListener;
	private int hour;
	private int minute;

	public HourMinutePickerDialog(Context context, int hour, int minute) {
		super(context);
		this.hour = hour;
		this.minute = minute;
	}

	private void setupPickers(int hour, int minute) {
		// This runs on every show(): it inflates a fresh layout and replaces the content view, so
		// earlier choices carry over only through the hour and minute fields passed in.
		View content = getLayoutInflater().inflate(R.layout.hour_picker_layout, null);
		setContentView(content);
		Calendar calendar = Calendar.getInstance(DateUtils3.TIME_ZONE);
		if (hour >= 0) {
			calendar.set(hour, minute, 0);
		}
		CustomNumberPicker hourPicker = (CustomNumberPicker) content.findViewById(R.id.hour);
		CustomNumberPicker minPicker = (CustomNumberPicker) content.findViewById(R.id.min);
		// These are the calendar's fixed bounds, 0 to 23 for hours and 0 to 59 for minutes in a
		// Gregorian calendar, not limits that depend on a date.
		hourPicker.setMinValue(calendar.getMinimum(Calendar.HOUR_OF_DAY));
		hourPicker.setMaxValue(calendar.getMaximum(Calendar.HOUR_OF_DAY));
		hourPicker.setValue(hour);
		minPicker.setMinValue(calendar.getMinimum(Calendar.MINUTE));
		minPicker.setMaxValue(calendar.getMaximum(Calendar.MINUTE));
		minPicker.setValue(minute);
		// Reading the fields back from the wheels keeps them equal to what is on screen once
		// setValue has applied the wheel's range.
		this.hour = hourPicker.getValue();
		this.minute = minPicker.getValue();
		hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				HourMinutePickerDialog.this.hour = newVal;
			}
		});
		minPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				HourMinutePickerDialog.this.minute = newVal;
			}
		});
		content.findViewById(android.R.id.button1).setOnClickListener(this);
		content.findViewById(android.R.id.button2).setOnClickListener(this);

		hourPicker.setNumberPickerDividerColor(hourPicker);
		minPicker.setNumberPickerDividerColor(minPicker);
	}

	public int getHour() {
		return this.hour;
	}

	public int getMinute() {
		return this.minute;
	}

	public void setOnConfirmListener(DialogInterface.OnClickListener listener) {
		this.onClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// button1 reports BUTTON_NEGATIVE and button2 reports BUTTON_POSITIVE. With no listener
		// set, a tap calls nothing and the dialog stays open.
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
		setupPickers(hour, minute);
	}
}
