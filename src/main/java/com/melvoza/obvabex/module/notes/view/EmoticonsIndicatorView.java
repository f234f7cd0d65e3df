package com.melvoza.obvabex.module.notes.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The tag picker's page dots: one dot a page, the current one dark.
 */
public class EmoticonsIndicatorView extends LinearLayout {
    private int selected;

    public EmoticonsIndicatorView(Context context) {
        this(context, null);
    }

    public EmoticonsIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setIndicatorCount(int count) {
        removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, size / 2, size / 2, size / 2);
            addView(dot, params);
        }
        selectIndicator(Math.min(selected, Math.max(0, count - 1)));
    }

    public void showIndicator(int count) {
        if (getChildCount() != count) {
            setIndicatorCount(count);
        }
        setVisibility(count > 1 ? VISIBLE : GONE);
    }

    public void moveIndicator(int position, int count) {
        showIndicator(count);
        selectIndicator(position);
    }

    public void selectIndicator(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.parseColor("#666666") : Color.parseColor("#dddddd"));
            getChildAt(i).setBackground(dot);
        }
    }
}
