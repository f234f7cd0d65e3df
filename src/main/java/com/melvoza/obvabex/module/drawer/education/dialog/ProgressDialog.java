/*
 * Shows a loading indicator with no text: a rounded, colored box of fixed minimum size with an
 * indeterminate spinner centered in it. The constructor fixes the style values and picks a spinner
 * color that contrasts with the background. onCreate then builds the view tree from those values.
 * The nested Builder supplies defaults and cancel behavior before it calls the constructor.
 */
package com.melvoza.obvabex.module.drawer.education.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.display.DisplayUtils;

import com.melvoza.obvabex.R;

public class ProgressDialog extends Dialog {

    /*
     * 弹窗的样式属性
     * */

    /* 弹窗背景颜色 */
    private int backgroundColor;

    /* 弹窗的宽 */
    private int width;

    /* 弹窗的高 */
    private int height;

    /* 弹窗的圆角半径 */
    private int cornerRadius;

    /* 进度条颜色 */
    private int indicatorColor;

    public ProgressDialog(Context context) {
        // As an ARGB int, -1 is opaque white, so, as traced at the luminance step, this default
        // dialog gets the accent-colored spinner; its box is 90dp square with 10dp corners.
        this(context, -1, DisplayUtils.dpToPxWithContext(context, 90),
                DisplayUtils.dpToPxWithContext(context, 90),
                DisplayUtils.dpToPxWithContext(context, 10));
    }

    public ProgressDialog(Context context, int backgroundColor, int width, int height, int cornerRadius) {
        super(context);
        this.backgroundColor = backgroundColor;
        this.width = width;
        this.height = height;
        this.cornerRadius = cornerRadius;
        indicatorColor = Color.parseColor("#AA333333");
        // 根据背景颜色来判断是否需要修改进度条颜色
        if (Color.alpha(this.backgroundColor) < 50) {
            indicatorColor = ContextCompat.getColor(getContext(), R.color.colorAccent);
        } else {
            // Weighted brightness from 0 to 1. For opaque white it is (0.299+0.587+0.114)*255/255
            // = 1.0, which gives grayValue 0; that is below 0.2 and selects the accent color. Pure
            // black gives 0 and grayValue 1, so the dark default is kept.
            double relativeLuminance = (0.299 * Color.red(this.backgroundColor) +
                    0.587 * Color.green(this.backgroundColor) +
                    0.114 * Color.blue(this.backgroundColor)) / 255;
            double grayValue = 1 - relativeLuminance;
            if (grayValue < 0.2) {
                indicatorColor = ContextCompat.getColor(getContext(), R.color.colorAccent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature request must come before setContentView below, and the transparent window
        // background lets the rounded drawable's corners show.
        if (getWindow() != null) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setMinimumHeight(height);
        frameLayout.setMinimumWidth(width);
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(backgroundColor);
        backgroundDrawable.setCornerRadius(cornerRadius);
        frameLayout.setBackground(backgroundDrawable);

        ProgressBar progressBar = new ProgressBar(getContext());
        // The spinner's side is a quarter of the shorter side; for example, 280px wide by 200px
        // high gives a 50px spinner.
        int size = Math.min(width, height) / 4;
        // 更改进度条颜色
        progressBar.getIndeterminateDrawable().setColorFilter(indicatorColor, PorterDuff.Mode.SRC_ATOP);
        frameLayout.addView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        setContentView(frameLayout);
    }

    public static class Builder {
        private Context context;
        private int backgroundColor;
        private int width;
        private int height;
        private int cornerRadius;
        private boolean cancelOnTouchOutside;
        private boolean cancelable;

        public Builder(Context context) {
            this.context = context;
            // 默认设置
            backgroundColor = Color.parseColor("#80000000");
            width = DisplayUtils.dpToPxWithContext(context, 90);
            height = DisplayUtils.dpToPxWithContext(context, 90);
            cornerRadius = DisplayUtils.dpToPxWithContext(context, 10);

            cancelable = true;
            cancelOnTouchOutside = true;
        }

        public ProgressDialog build() {
            ProgressDialog progressDialog = new ProgressDialog(context, backgroundColor, width, height, cornerRadius);
            // On Android a dialog that is not cancelable already ignores outside touches, so the
            // touch-outside flag is only applied while the dialog stays cancelable; otherwise the
            // Dialog defaults stay in force.
            if (!cancelable) {
                progressDialog.setCancelable(false);
            }
            if (cancelable && !cancelOnTouchOutside) {
                progressDialog.setCanceledOnTouchOutside(false);
            }
            return progressDialog;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}
