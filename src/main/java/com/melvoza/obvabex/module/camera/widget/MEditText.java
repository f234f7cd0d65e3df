package com.melvoza.obvabex.module.camera.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * The camera editor's text input: each edit by the user goes to its OnChangedListener;
 * clearText empties it without telling the listener.
 */
public class MEditText extends AppCompatEditText {

    /** The text after a user's edit, and where the edit started. */
    public interface OnChangedListener {
        void onTextChanged(MEditText editText, CharSequence text, int start);
    }

    private OnChangedListener onChangedListener;
    private boolean silent;

    public MEditText(Context context) {
        this(context, null);
    }

    public MEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!silent && onChangedListener != null) {
                    onChangedListener.onTextChanged(MEditText.this, s, start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.onChangedListener = listener;
    }

    /** Empties the input without an OnChangedListener call. */
    public void clearText() {
        silent = true;
        setText("");
        silent = false;
    }
}
