/* Replacement for the unserved SuperButton of the SuperTextView library (com.allen.library): the subset this app calls. */
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.melvoza.obvabex.R;

/** A button drawn on a rounded shape whose colour changes while pressed and when disabled, set by layout attributes. */
public class SuperButton extends AppCompatButton {

    public SuperButton(Context context) {
        this(context, null);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.buttonStyle);
    }

    public SuperButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperButton);
        int solid = a.getColor(R.styleable.SuperButton_sSolidColor, 0xFF5490D3);
        int pressed = a.getColor(R.styleable.SuperButton_sSelectorPressedColor, darker(solid));
        int disabled = a.getColor(R.styleable.SuperButton_sSelectorDisableColor, 0xFFCCCCCC);
        float radius = a.getDimension(R.styleable.SuperButton_sCornersRadius, 0);
        int strokeColor = a.getColor(R.styleable.SuperButton_sStrokeColor, 0);
        int strokeWidth = a.getDimensionPixelSize(R.styleable.SuperButton_sStrokeWidth, 0);
        a.recycle();
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{-android.R.attr.state_enabled}, shape(disabled, radius, strokeColor, strokeWidth));
        background.addState(new int[]{android.R.attr.state_pressed}, shape(pressed, radius, strokeColor, strokeWidth));
        background.addState(new int[]{}, shape(solid, radius, strokeColor, strokeWidth));
        setBackground(background);
    }

    private static int darker(int color) {
        int r = (color >> 16 & 0xFF) * 4 / 5;
        int g = (color >> 8 & 0xFF) * 4 / 5;
        int b = (color & 0xFF) * 4 / 5;
        return (color & 0xFF000000) | r << 16 | g << 8 | b;
    }

    private static GradientDrawable shape(int color, float radius, int strokeColor, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }
}
