/*
 * Lets the user pick an integer between minValue and maxValue in a titled picker and reports it on
 * confirm. The content is built in show, after super.show, by inflating the layout and wiring the
 * picker and both buttons to onClick. value follows every picker change, so it always holds the
 * last scrolled number, and that number is what Set reports.
 */
package com.melvoza.obvabex.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.CustomNumberPicker;
import com.melvoza.obvabex.widget.FontTextView;

public class NumberPickerDialog extends AlertDialog implements View.OnClickListener {
  private int value;
  private int maxValue;
  private int minValue;
  private String title;
  private OnValueSelectedListener listener;

  public NumberPickerDialog(Context context, int value, int maxValue, int minValue,
      OnValueSelectedListener listener, String title) {
    super(context);
    this.value = value;
    this.maxValue = maxValue;
    this.minValue = minValue;
    this.listener = listener;
    this.title = title;
  }

  private void setupPicker() {
    View view = getLayoutInflater().inflate(R.layout.number_picker_layout, null);
    setContentView(view);

    CustomNumberPicker picker = view.findViewById(R.id.number_customNumberPicker);
    picker.setMaxValue(maxValue);
    picker.setMinValue(minValue);
    // The range is set first, so the initial value is applied against the final bounds.
    picker.setValue(value);
    FontTextView fontTextView = view.findViewById(R.id.title);
    fontTextView.setSpacingText(title);
    picker.setOnValueChangedListener(
        (numberPicker, oldVal, newVal) -> NumberPickerDialog.this.onPickerValueChanged(numberPicker,
            oldVal, newVal));

    picker.setNumberPickerDividerColor(picker);
    view.findViewById(android.R.id.button1)
        .setOnClickListener(NumberPickerDialog.this);
    view.findViewById(android.R.id.button2)
        .setOnClickListener(NumberPickerDialog.this);
  }

  private void onPickerValueChanged(NumberPicker picker, int oldVal, int newVal) {
    // Updated even if the user later cancels, so the next show starts from the last scrolled
    // number rather than the constructor value.
    this.value = newVal;
  }

  public void onClick(View view) {
    switch (view.getId()) {
      case android.R.id.button1: // cancel
        dismiss();
        break;
      case  android.R.id.button2: // Set
        // With no listener, Set neither reports a value nor closes the dialog.
        if (listener != null) {
          listener.onValueSelected(value);
          dismiss();
        }
        break;
    }
  }

  @Override public void show() {
    super.show();
    // Runs after super.show so that the content set here replaces the alert's own; each call
    // re-inflates and rebinds the picker.
    setupPicker();
  }

  public interface OnValueSelectedListener {
    void onValueSelected(int value);
  }
}
