package com.melvoza.obvabex.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.display.DisplayUtils;

/**
 * A confirm dialog: optional title, a message and up to two buttons whose listeners get this dialog
 * and the button. A button closes the dialog after its listener ran. Built by Builder (title,
 * message, button texts) or by CompatAlertDialogBuilder (message, 确定 / 取消).
 */
public class CompatAlertDialog extends AppCompatDialog {

    public interface OnClickListener {
        void onClick(CompatAlertDialog dialog, View view);
    }

    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;

    protected CompatAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = DisplayUtils.dpToPxWithContext(context, 20);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding / 2);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            content.addView(titleView);
        }
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextSize(15);
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        content.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        if (negativeText != null) {
            buttons.addView(button(context, negativeText, negativeListener));
        }
        if (positiveText != null) {
            buttons.addView(button(context, positiveText, positiveListener));
        }
        content.addView(buttons);
        setContentView(content);
    }

    private Button button(Context context, CharSequence text, final OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, v);
            }
            dismiss();
        });
        return button;
    }

    public static class Builder {
        protected final CompatAlertDialog dialog;

        public Builder(Context context) {
            dialog = new CompatAlertDialog(context);
        }

        public Builder setTitle(CharSequence title) {
            dialog.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            dialog.message = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            dialog.positiveText = text;
            dialog.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            dialog.negativeText = text;
            dialog.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public CompatAlertDialog create() {
            return dialog;
        }

        public CompatAlertDialog build() {
            return dialog;
        }

        public CompatAlertDialog show() {
            dialog.show();
            return dialog;
        }
    }

    /** A message with 确定 (positive, confirm) and 取消 (negative, cancel). */
    public static class CompatAlertDialogBuilder extends Builder {

        public CompatAlertDialogBuilder(Context context, CharSequence message) {
            super(context);
            setMessage(message);
            dialog.positiveText = "确定";
            dialog.negativeText = "取消";
        }

        public CompatAlertDialogBuilder setPositiveListener(OnClickListener listener) {
            dialog.positiveListener = listener;
            return this;
        }

        public CompatAlertDialogBuilder setNegativeListener(OnClickListener listener) {
            dialog.negativeListener = listener;
            return this;
        }

        public CompatAlertDialogBuilder setOnConfirmClickListener(OnClickListener listener) {
            return setPositiveListener(listener);
        }

        public CompatAlertDialogBuilder setOnCancelClickListener(OnClickListener listener) {
            return setNegativeListener(listener);
        }
    }
}
