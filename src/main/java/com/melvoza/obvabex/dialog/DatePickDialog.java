package com.melvoza.obvabex.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

/** A titled date picker opening on today; the chosen month is given 1-based (1 = January). */
public class DatePickDialog extends DatePickerDialog {

    public interface OnDatePickListener {
        void onDatePicked(int year, int monthOfYear, int dayOfMonth);
    }

    public DatePickDialog(Context context, OnDatePickListener listener, String title) {
        super(context, (view, year, month, dayOfMonth) -> listener.onDatePicked(year, month + 1, dayOfMonth),
                Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        setTitle(title);
    }
}
