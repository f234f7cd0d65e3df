/*
 * Shows a small tooltip-style text at an anchor view's position, dismissed by a tap. The Builder
 * collects the anchor, text and style, with defaults of white text on a dark gray box with 3dp
 * corners, and the private constructor turns these into a background drawable. onCreate, which
 * Android runs on the first show, builds the TextView and moves the window so its top-left corner
 * sits at the anchor's location in its window. A tap runs the optional listener and then
 * dismisses.
 */
package com.melvoza.obvabex.module.drawer.education.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.display.DisplayUtils;

public class TipDialog2 extends Dialog {

    private CharSequence text;
    private GradientDrawable background = new GradientDrawable();
    private int textColor;
    private View anchorView;
    private View.OnClickListener clickListener;

    /**
     * The listener runs before dismissal, while the dialog is still showing; with no listener, a
     * tap only dismisses.
     */
    private void handleClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must precede setContentView below, so it follows super.onCreate directly.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        int spacing = DisplayUtils.dpToPxWithContext(getContext(), 16);
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setText(text);
        textView.setTextColor(textColor);
        // With 16dp spacing, the text gets 16dp of horizontal padding and 8dp of vertical padding.
        textView.setPadding(spacing, spacing / 2, spacing, spacing / 2);
        textView.setBackground(background);
        textView.setOnClickListener(this::handleClick);
        setContentView(textView);
        int[] anchorViewLocation = new int[2];
        // The anchor's position is read when the dialog is created, so the anchor should be
        // attached and laid out by then; its top-left corner in window coordinates becomes the
        // tip's offset.
        this.anchorView.getLocationInWindow(anchorViewLocation);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // With START|TOP gravity, x and y count from the window's top-left corner instead of from
        // its center.
        getWindow().setGravity(Gravity.START | Gravity.TOP);
        layoutParams.x = anchorViewLocation[0];
        layoutParams.y = anchorViewLocation[1];
        getWindow().setAttributes(layoutParams);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public static class Builder {
        private View anchorView;
        private CharSequence text;
        private int textColor;
        private int backgroundColor;
        private int cornerRadius;
        private View.OnClickListener clickListener;

        public Builder(View anchorView, CharSequence text) {
            this.anchorView = anchorView;
            this.text = text;
            textColor = Color.WHITE;
            backgroundColor = Color.parseColor("#333333");
            // Given in dp; the constructor converts it to pixels.
            cornerRadius = 3;
        }

        public TipDialog2 build() {
            return new TipDialog2(anchorView, text, textColor, backgroundColor, cornerRadius, clickListener);
        }

        public Builder setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        /**
         * show triggers onCreate the first time, so the anchor's position is taken at this point.
         */
        public TipDialog2 buildAndShow() {
            TipDialog2 tipDialog = build();
            tipDialog.show();
            return tipDialog;
        }
    }

    private TipDialog2(View anchorView, CharSequence text, int textColor, int backgroundColor, int cornerRadius, View.OnClickListener clickListener) {
        // The dialog is built on the anchor's context, so it is themed and hosted by the same
        // context as the anchor.
        super(anchorView.getContext());
        this.background.setCornerRadius(DisplayUtils.dpToPxWithContext(getContext(), cornerRadius));
        this.background.setColor(backgroundColor);
        this.textColor = textColor;
        this.text = text;
        this.anchorView = anchorView;
        this.clickListener = clickListener;
    }
}
