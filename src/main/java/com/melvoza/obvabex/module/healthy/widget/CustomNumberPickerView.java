/*
 * A numeric stepper: a text field between minus and plus buttons, inflated from a layout and
 * styled from XML attributes in init. Every change to the field passes through afterTextChanged,
 * whether typed, stepped by a button or set through setNumText. That method clamps the number
 * between minDefaultNum and the smaller of maxValue and currentInventory, and fires the matching
 * PickerListener callback. The buttons move the value by step and format it to one decimal place.
 * The TextWatcher callbacks are also forwarded to an optional TextChangeListener, and getNumText
 * reads the field back, resetting it to the minimum when it cannot be parsed.
 */
package com.melvoza.obvabex.module.healthy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoza.obvabex.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 自定义数字选择View
 */

public class CustomNumberPickerView extends LinearLayout implements View.OnClickListener, TextWatcher {
    /**
     * Both constructors call init, which inflates the layout and wires the listeners.
     */
    private EditText numberInput;
    /**
     * Receives limit callbacks; each notify method checks it for null, so leaving it unset is
     * allowed.
     */
    private PickerListener pickerListener;
    /**
     * Receives each TextWatcher callback before this view applies its own clamping; while null
     * nothing is forwarded.
     */
    private TextChangeListener textChangeListener;

    /**
     * Both upper bounds default to Integer.MAX_VALUE stored as a float, which in practice sets no
     * limit; the working ceiling is always the smaller of the two.
     */
    private float maxValue = Integer.MAX_VALUE;
    private float currentInventory = Integer.MAX_VALUE;
    /**
     * Used as the text size when the style gives no positive edit text size.
     */
    private int defaultTextSize = 14;
    private float minDefaultNum = 0;
    /**
     * Amount added or removed per button click; float sums are inexact, so stepped results go
     * through decimalFormat.
     */
    private float step = 0.1f;
    /**
     * Pattern 0.0 keeps exactly one decimal place, and Locale.ROOT forces a period as separator so
     * Float.parseFloat can read the text back in any device locale.
     */
    DecimalFormat decimalFormat=new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));

    public CustomNumberPickerView(Context context) {
        super(context);
        init(context, null);
    }

    public CustomNumberPickerView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context, attr);
    }

    /**
     * Inflates the layout into this view itself, then reads styled attributes by index, falling
     * back to built-in drawables, black text and -1 for sizes; a size of -1 or 0 keeps the
     * layout's own dimension.
     */
    private void init(Context context, AttributeSet attr) {
        View view = LayoutInflater.from(context).inflate(R.layout.number_button, this);
        LinearLayout rootView = view.findViewById(R.id.root);
        TextView subButton = view.findViewById(R.id.button_sub);
        TextView addButton = view.findViewById(R.id.button_add);
        numberInput = view.findViewById(R.id.middle_count);

        addButton.setOnClickListener(this);
        subButton.setOnClickListener(this);
        numberInput.setOnClickListener(this);
        numberInput.addTextChangedListener(this);

        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.NumberButton);
        int rootViewBgId = typedArray.getResourceId(1, R.drawable.bg_number_button);
        int btnRightBgId = typedArray.getResourceId(0, R.drawable.bg_button_right);
        int btnLeftBgId = typedArray.getResourceId(6, R.drawable.bg_button_left);
        Drawable dividerDrawable = typedArray.getDrawable(5);
        boolean editable = typedArray.getBoolean(3, true);
        int btnWidth = typedArray.getDimensionPixelSize(2, -1);
        int btnTextColor = typedArray.getColor(7, Color.BLACK);
        int editTextSize = typedArray.getDimensionPixelSize(8, -1);
        int editTextWidth = typedArray.getDimensionPixelSize(4, -1);
        // Every value is copied out before recycling, since the TypedArray must not be read
        // afterwards.
        typedArray.recycle();

        setEditable(editable);
        rootView.setBackgroundResource(rootViewBgId);
        rootView.setDividerDrawable(dividerDrawable);
        subButton.setBackgroundResource(btnLeftBgId);
        addButton.setBackgroundResource(btnRightBgId);

        addButton.setTextColor(btnTextColor);
        subButton.setTextColor(btnTextColor);
        numberInput.setTextColor(btnTextColor);

        // A positive configured size is first converted by spToPx; otherwise defaultTextSize
        // applies.
        if (editTextSize > 0) {
            numberInput.setTextSize(spToPx(context, editTextSize));
        } else {
            numberInput.setTextSize(defaultTextSize);
        }

        if (btnWidth > 0) {
            // One params object is shared by both buttons, so they get the same width and fill the
            // height.
            LayoutParams params = new LayoutParams(btnWidth, LayoutParams.MATCH_PARENT);
            addButton.setLayoutParams(params);
            subButton.setLayoutParams(params);
        }

        if (editTextWidth > 0) {
            LayoutParams params = new LayoutParams(editTextWidth, LayoutParams.MATCH_PARENT);
            numberInput.setLayoutParams(params);
        }
    }

    /**
     * Divides the value by the screen's scaledDensity and rounds to the nearest integer, for
     * example 42 with scaledDensity 3.0 gives (int)(14 + 0.5) = 14.
     */
    public static int spToPx(Context context, float sp) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp / fontScale + 0.5f);
    }


    /**
     * 输入值已到当前库存
     */
    private void notifyCurrentInventory() {
        if (pickerListener != null) {
            pickerListener.onInventoryReached(currentInventory);
        }
    }

    private void notifyMaxReached() {
        if (pickerListener != null) {
            pickerListener.onMaxReached(maxValue);
        }
    }

    private void notifyMinReached() {
        if (pickerListener != null) {
            pickerListener.onMinReached(minDefaultNum);
        }
    }

    /**
     * When editable, the field takes focus and keyboard input limited to unsigned decimals;
     * otherwise both are turned off and only the buttons change it.
     */
    private void setEditable(boolean editable) {
        if (editable) {
            numberInput.setFocusable(true);
            // This DigitsKeyListener accepts the digits 0-9 and a decimal point.
            numberInput.setKeyListener(new DigitsKeyListener(false, true));
        } else {
            numberInput.setFocusable(false);
            numberInput.setKeyListener(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The forwarded listener sees the raw text before any clamping.
        if (textChangeListener != null) {
            textChangeListener.afterTextChanged(s);
        }
        try {
            // Detached while rewriting the text, because each setText would call this method again
            // and recurse.
            numberInput.removeTextChangedListener(this);
            String inputString = s.toString().trim();
            // Empty text is left alone so the user can clear the field while typing; getNumText
            // turns it into the minimum later.
            if (!TextUtils.isEmpty(inputString)) {
                float inputNum = Float.parseFloat(inputString);
                // Example with min 0, max 10 and inventory 5: typing 7 exceeds min(10, 5) = 5 but
                // not 10, so the field becomes 5.0 and onInventoryReached fires; typing 12 reaches
                // max, so it becomes 10.0 and onMaxReached fires.
                if (inputNum < minDefaultNum) {
                    numberInput.setText(String.valueOf(minDefaultNum));
                    notifyMinReached();
                } else if (inputNum <= Math.min(maxValue, currentInventory)) {
                    numberInput.setText(inputString);
                } else {
                    if (inputNum >= maxValue) {
                        numberInput.setText(String.valueOf(maxValue));
                        notifyMaxReached();
                    } else {
                        numberInput.setText(String.valueOf(currentInventory));
                        notifyCurrentInventory();
                    }
                }
            }
            numberInput.addTextChangedListener(this);
            // setText puts the caret at the start, so it is moved back to the end of the text.
            numberInput.setSelection(numberInput.getText().toString().length());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            numberInput.addTextChangedListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (textChangeListener != null) {
            textChangeListener.beforeTextChanged(s, start, count, after);
        }
    }

    /**
     * Clamps like afterTextChanged but fires no callback itself; the written text still passes
     * through afterTextChanged, which may clamp again and notify. With min 0, inventory 5 and max
     * 10: 8 writes 5.0, 20 writes 10.0, and -1 writes 0.0.
     */
    public CustomNumberPickerView setNumText(float num) {
        if (num > minDefaultNum) {
            if (num <= currentInventory) {
                numberInput.setText(String.valueOf(num));
            } else {
                if (num > maxValue) {
                    numberInput.setText(String.valueOf(maxValue));
                } else {
                    numberInput.setText(String.valueOf(currentInventory));
                }
            }
        } else {
            numberInput.setText(String.valueOf(minDefaultNum));
        }
        return this;
    }

    public CustomNumberPickerView setPickerListener(PickerListener pickerListener) {
        this.pickerListener = pickerListener;
        return this;
    }

    /**
     * Values are stored as float and widened to double on return.
     */
    public double getCurrentInvventory() {
        return currentInventory;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public double getMinDefaultNum() {
        return minDefaultNum;
    }


    /**
     * 获取输入框中的值
     *
     * @return float
     */
    public float getNumText() {

        try {
            // Empty or unparsable text throws here; the fallback rewrites the field to
            // minDefaultNum and returns that value.
            return Float.parseFloat(numberInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            numberInput.setText(String.valueOf(minDefaultNum));
            return minDefaultNum;
        }
    }


    /**
     * Each callback receives the limit the field was clamped to.
     */
    public interface PickerListener {
        void onInventoryReached(double currentInventory);

        void onMaxReached(double maxValue);

        void onMinReached(double minValue);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        double currentNum = getNumText();
        if (id == R.id.button_sub) {
            // Stepping down only while more than one step above the minimum keeps the result from
            // going below it: 2.3 becomes 2.2, while 0.1 or less snaps to the minimum and reports
            // it.
            if (currentNum > minDefaultNum+step) {
                numberInput.setText(decimalFormat.format(currentNum-step));
            } else {
                numberInput.setText(String.valueOf(minDefaultNum));
                notifyMinReached();
            }
        } else if (id == R.id.button_add) {

            // A step from just below the ceiling can overshoot it: with inventory 5, 4.99 becomes
            // 5.1, which afterTextChanged then clamps to 5.0 while calling onInventoryReached.
            if (currentNum < Math.min(maxValue, currentInventory)) {
                numberInput.setText(decimalFormat.format(currentNum+step));
            } else {
                // Already at or above the ceiling, the smaller of the two limits is written and
                // its callback fires.
                if (currentInventory < maxValue) {
                    numberInput.setText(String.valueOf(currentInventory));
                    notifyCurrentInventory();
                } else {
                    numberInput.setText(String.valueOf(maxValue));
                    notifyMaxReached();
                }
            }
        }
        numberInput.setSelection(numberInput.getText().toString().length());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (textChangeListener != null) {
            textChangeListener.onTextChanged(s, start, before, count);
        }
    }

    public interface TextChangeListener {

        void afterTextChanged(Editable s);

        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);
    }
}
