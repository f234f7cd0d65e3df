/*
 * A NumberPicker whose range, starting value and divider colour can come from XML attributes, and
 * whose built-in children are restyled as they are added. The constructors read the attributes and
 * then initValues applies them. Each addView override passes the new child to styleChild, which
 * shrinks and blackens the text field and hides image buttons. setNumberPickerDividerColor is not
 * called from here and must be invoked separately.
 */
package com.melvoza.obvabex.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;

import com.melvoza.obvabex.R;

import app.prefs.FontCache;

import java.lang.reflect.Field;

/**
 * 可以自定义 NumberPicker 的分隔线颜色和最大最小值。
 */
public class CustomNumberPicker extends NumberPicker {
	private int maxValue;
	private int minValue;
	private int value;
	private int dividerColor = Color.parseColor("#ffE5E5E5"); 

	public CustomNumberPicker(Context context) {
		super(context);
		initValues();
	}

	public CustomNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attributesArray = context.obtainStyledAttributes(attrs,
				R.styleable.CustomNumberPicker, 0, 0);
		// Styleable index 3 feeds the minimum, 2 the maximum, 0 the value and 1 the divider
		// colour; a missing attribute leaves 0, or the light grey default for the colour.
		minValue = attributesArray.getInteger(3, 0);
		maxValue = attributesArray.getInteger(2, 0);
		value = attributesArray.getInteger(0, 0);
		dividerColor = attributesArray.getColor(1, Color.parseColor("#ffE5E5E5"));
		attributesArray.recycle();
		initValues();
	}

	public CustomNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray attributesArray = context.obtainStyledAttributes(attrs,
				R.styleable.CustomNumberPicker, defStyle, 0);
		minValue = attributesArray.getInteger(3, 0);
		maxValue = attributesArray.getInteger(2, 0);
		value = attributesArray.getInteger(0, 0);
		dividerColor = attributesArray.getColor(1, Color.parseColor("#ffE5E5E5"));
		attributesArray.recycle();
		initValues();
	}

	/**
	 * The range is applied before the value, so setValue is checked against the final bounds
	 * instead of the defaults.
	 */
	private void initValues() {
		setMinValue(minValue);
		setMaxValue(maxValue);
		setValue(value);
	}

	@Override
	public void addView(View child) {
		super.addView(child);
		styleChild(child);
	}
	
	/**
	 * The text field is made non-focusable so it cannot be opened for typing. Image buttons become
	 * INVISIBLE rather than GONE, so they keep their layout space.
	 */
	public void styleChild(View child){
		if (child instanceof EditText) {
			EditText et = (EditText) child;
			et.setTextSize(12);
			et.setTypeface(FontCache.getDefaultTypeface(getContext()));
			et.setTextColor(Color.BLACK);
			child.setFocusable(false);
			
		} else if (child instanceof ImageButton){
			child.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void setMaxValue(int maxValue) {
		super.setMaxValue(maxValue);
	}

	@Override
	public void setMinValue(int minValue) {
		super.setMinValue(minValue);
	}

	/**
	 * Works on whichever picker is passed in, but always paints this picker's dividerColor.
	 * Private NumberPicker fields are found by name through reflection. If a name is absent, that
	 * step does nothing, and errors are only printed. The divider height is set to 1 pixel.
	 */
	public void setNumberPickerDividerColor(NumberPicker numberPicker) {
		NumberPicker picker = numberPicker;
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					pf.set(picker, new ColorDrawable(dividerColor));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDividerHeight")) {
				pf.setAccessible(true);
				try {
					pf.set(picker, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	@Override
	public void setValue(int value) {
		super.setValue(value);
	}

	@Override
	public void setWeightSum(float weightSum) {
		super.setWeightSum(weightSum);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		styleChild(child);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, params);
		styleChild(child);
	}

}
