package com.melvoza.obvabex.module.todolist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of choices (the hours or minutes of the todo time picker): setData(list) gives the
 * choices, setData(index) turns the wheel to one, getCurrentSelectedData() reads the one shown.
 */
public class CustomTimePickerView extends NumberPicker {

    private List<String> data = new ArrayList<>();

    public CustomTimePickerView(Context context) {
        super(context);
    }

    public CustomTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> data) {
        this.data = data;
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, data.size() - 1));
        setDisplayedValues(data.isEmpty() ? null : data.toArray(new String[0]));
    }

    public void setData(int selectedIndex) {
        setValue(selectedIndex);
    }

    public String getCurrentSelectedData() {
        return data.isEmpty() ? "" : data.get(getValue());
    }
}
