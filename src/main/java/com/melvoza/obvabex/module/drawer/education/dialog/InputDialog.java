/*
 * Shows a single-line text input dialog configured through a Builder. build passes the Builder
 * itself into the dialog, and onCreate reads its fields to set the title, button labels, hint,
 * preset text, input type and a rounded background. A length filter caps input at maxLength,
 * showing a toast when nothing more fits and cutting pasted text short without splitting a
 * surrogate pair. The Enter key clicks the positive button. Each button dismisses the dialog when
 * it has no listener; otherwise it hands the dialog to the listener, which decides whether to
 * dismiss.
 */
package com.melvoza.obvabex.module.drawer.education.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvoza.obvabex.R;

import app.display.DisplayUtils;

public class InputDialog extends Dialog {
    private Builder builder;
    /**
     * Assigned only in onCreate, so getInputText must wait until the dialog has been shown.
     */
    private EditText inputField;

    private InputDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    public String getInputText() {
        // Leading and trailing whitespace is dropped from the returned text.
        return inputField.getText().toString().trim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the window rejects feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            // Replaces the default window background with a plain ColorDrawable so the rounded
            // container shape set below is what shows.
            getWindow().setBackgroundDrawable(new ColorDrawable());
        }
        setContentView(R.layout.dialog_input);

        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvPositive = findViewById(R.id.tv_positive);
        TextView tvNegative = findViewById(R.id.tv_negative);
        inputField = findViewById(R.id.et_input);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(builder.backgroundColor);
        shape.setCornerRadius(builder.cornerRadius);
        findViewById(R.id.container).setBackground(shape);
        tvTitle.setText(builder.title);
        tvPositive.setText(builder.positiveText);
        tvNegative.setText(builder.negativeText);
        inputField.setInputType(builder.inputType);
        // Worked example with maxLength 30: with 28 chars present and no selection, keep is 2, so
        // pasting 5 chars inserts only the first 2. With 30 chars present and 3 of them selected,
        // destLength is 27 and 3 chars fit.
        inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(builder.maxLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                //dstart：dest 里光标所在的位置
                //dest：输入框中原有的文字

                // dend - dstart：如果用户选择一部分文字时（光标选中一部分）
                // dest.length() - (dend - dstart)：原来文字除去用户选中的文字
                int destLength = dest.length() - (dend - dstart);
                // 此时还能输入的文字数
                int keep = builder.maxLength - destLength;
                // Also reached whenever maxLength is 0 or less, in which case every entry is
                // refused with the toast.
                if (keep <= 0) {
                    Toast.makeText(getContext(), "已经不能再输入啦 !", Toast.LENGTH_SHORT).show();
                    return "";
                }
                // end - start : 为用户刚输入的文字数
                else if (keep >= end - start) {
                    // Returning null keeps the source text unchanged.
                    return null;
                }
                // keep < end - start ：
                else {
                    // 用户输入的字符串与可输入的做一个截取
                    int i = keep + start;
                    // 截取位置落在代理对中间时回退一位，回退后为空则不输入
                    if (Character.isHighSurrogate(source.charAt(i - 1))) {
                        i--;
                        if (i == start) {
                            return "";
                        }
                    }
                    // 返回截取后的字符
                    return source.subSequence(start, i);
                }
            }
        }});
        inputField.setHint(builder.hint);
        inputField.setText(builder.text);
        // Places the cursor after any preset text.
        inputField.setSelection(inputField.length());
        inputField.setOnKeyListener((v, keyCode, event) -> handleEnterKey(tvPositive, v, keyCode, event));
        tvPositive.setOnClickListener(this::onPositiveClick);
        tvNegative.setOnClickListener(this::onNegativeClick);
    }

    private static boolean handleEnterKey(TextView positiveButton, View v, int actionId, KeyEvent event) {
        // Only ACTION_DOWN counts, so one Enter press clicks once rather than again on key-up. The
        // actionId parameter receives the key code.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_ENTER == actionId) {
            positiveButton.performClick();
            return true;
        }
        return false;
    }

    private void onPositiveClick(View v) {
        // With a listener the dialog stays open. The listener gets the dialog so it can read
        // getInputText and dismiss it itself.
        if (builder.positiveListener == null) {
            dismiss();
        } else {
            builder.positiveListener.onClick(this, BUTTON_POSITIVE);
        }
    }

    private void onNegativeClick(View v) {
        if (builder.negativeListener == null) {
            dismiss();
        } else {
            builder.negativeListener.onClick(this, BUTTON_NEGATIVE);
        }
    }

    public static class Builder {
        private Context context;
        private CharSequence title;
        private CharSequence text;
        private CharSequence hint;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private ButtonClickListener positiveListener;
        private ButtonClickListener negativeListener;
        private boolean cancelable;
        private boolean touchOutsideCancel;
        private int backgroundColor;
        private int cornerRadius;
        private int inputType;
        private int maxLength;

        public Builder(View v) {
            this(v.getContext());
        }

        /**
         * Defaults: both button labels set, a white background with 5dp corners, cancelable by
         * back and outside touch, plain text input and at most 30 characters.
         */
        public Builder(Context context) {
            this.context = context;
            positiveText = "确定";
            negativeText = "取消";
            backgroundColor = Color.WHITE;
            cornerRadius = DisplayUtils.dpToPx(5);
            touchOutsideCancel = true;
            cancelable = true;
            inputType = InputType.TYPE_CLASS_TEXT;
            maxLength = 30;
        }

        public InputDialog build() {
            final InputDialog dialog = new InputDialog(context, this);
            // Only non-default settings are applied. touchOutsideCancel is consulted only while
            // cancelable is true, and with both at their defaults nothing is called.
            if (!cancelable) {
                dialog.setCancelable(false);
            }
            if (cancelable && !touchOutsideCancel) {
                dialog.setCanceledOnTouchOutside(false);
            }
            return dialog;
        }

        public InputDialog show() {
            InputDialog dialog = build();
            dialog.show();
            return dialog;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setHint(CharSequence hint) {
            this.hint = hint;
            return this;
        }

        public Builder setNegativeListener(ButtonClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, ButtonClickListener listener) {
            // A null or empty label keeps the current one, but the listener is always replaced, so
            // passing null restores dismiss-on-click.
            if (!TextUtils.isEmpty(text)) {
                this.positiveText = text;
            }
            this.positiveListener = listener;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }
    }

    public interface ButtonClickListener {
        void onClick(InputDialog dialog, int which);
    }
}
