/* Replacement for the unserved SuperTextView library (com.allen.library): the subset this app calls. */
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoza.obvabex.R;

/**
 * A setting-style row: a left icon and text, a right text and a right icon, on an optional rounded background
 * whose colour changes while pressed. Layouts set it up with the attributes of attrs_stubs_ui.xml.
 */
public class SuperTextView extends LinearLayout {

    private final ImageView leftIconIV;
    private final TextView leftTextView;
    private final TextView rightTextView;
    private final ImageView rightIconIV;

    private int shapeSolidColor;
    private int shapeNormalColor;
    private int shapePressedColor;
    private float shapeCornersRadius;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(15);
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(padding, 0, padding, 0);
        }
        setMinimumHeight(dp(48));

        leftIconIV = new ImageView(context);
        leftTextView = new TextView(context);
        rightTextView = new TextView(context);
        rightIconIV = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(dp(24), dp(24));
        iconParams.rightMargin = dp(10);
        addView(leftIconIV, iconParams);
        addView(leftTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams rightIconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightIconParams.leftMargin = dp(6);
        addView(rightIconIV, rightIconParams);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView);
        leftTextView.setText(a.getString(R.styleable.SuperTextView_sLeftTextString));
        rightTextView.setText(a.getString(R.styleable.SuperTextView_sRightTextString));
        leftTextView.setTextColor(a.getColor(R.styleable.SuperTextView_sLeftTextColor, 0xFF373737));
        rightTextView.setTextColor(a.getColor(R.styleable.SuperTextView_sRightTextColor, 0xFF999999));
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.SuperTextView_sLeftTextSize, sp(15)));
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.SuperTextView_sRightTextSize, sp(14)));
        setIcon(leftIconIV, a.getDrawable(R.styleable.SuperTextView_sLeftIconRes));
        setIcon(rightIconIV, a.getDrawable(R.styleable.SuperTextView_sRightIconRes));
        shapeSolidColor = a.getColor(R.styleable.SuperTextView_sShapeSolidColor, 0xFFFFFFFF);
        shapeNormalColor = a.getColor(R.styleable.SuperTextView_sShapeSelectorNormalColor, shapeSolidColor);
        shapePressedColor = a.getColor(R.styleable.SuperTextView_sShapeSelectorPressedColor, 0xFFE0E0E0);
        shapeCornersRadius = a.getDimension(R.styleable.SuperTextView_sShapeCornersRadius, 0);
        boolean useShape = a.getBoolean(R.styleable.SuperTextView_sUseShape, false);
        a.recycle();
        if (useShape) {
            useShape();
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private static void setIcon(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
        view.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public ImageView getLeftIconIV() {
        return leftIconIV;
    }

    public ImageView getRightIconIV() {
        return rightIconIV;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public SuperTextView setLeftString(CharSequence text) {
        leftTextView.setText(text);
        return this;
    }

    public SuperTextView setLeftIcon(Drawable drawable) {
        setIcon(leftIconIV, drawable);
        return this;
    }

    public SuperTextView setLeftIcon(int resId) {
        return setLeftIcon(resId == 0 ? null : getResources().getDrawable(resId));
    }

    public SuperTextView setRightIcon(Drawable drawable) {
        setIcon(rightIconIV, drawable);
        return this;
    }

    public SuperTextView setRightIcon(int resId) {
        return setRightIcon(resId == 0 ? null : getResources().getDrawable(resId));
    }

    public SuperTextView setShapeSelectorNormalColor(int color) {
        shapeNormalColor = color;
        return this;
    }

    public SuperTextView setShapeSelectorPressedColor(int color) {
        shapePressedColor = color;
        return this;
    }

    /** Puts the rounded background with the colours set so far: the normal colour, and the pressed one while pressed. */
    public SuperTextView useShape() {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, shape(shapePressedColor));
        background.addState(new int[]{}, shape(shapeNormalColor != 0 ? shapeNormalColor : shapeSolidColor));
        setBackground(background);
        setClickable(true);
        return this;
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(shapeCornersRadius);
        return drawable;
    }
}
