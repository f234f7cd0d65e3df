package com.melvoza.obvabex.module.drawer.material.weight;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;

/**
 * Asks for a text to keep in the material library. Saving a non-empty text hands a text
 * material (type 4) to the listener and closes the dialog; an empty text keeps it open.
 */
public class AddTextDialog extends Dialog {

    public interface OnTextAddedListener {
        void onTextAdded(MaterialBean bean);
    }

    private final OnTextAddedListener listener;
    private EditText editText;

    public AddTextDialog(Activity activity, OnTextAddedListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = Math.round(16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        editText = new EditText(getContext());
        editText.setHint("添加文字");
        editText.setMinLines(4);
        editText.setGravity(Gravity.TOP | Gravity.START);
        root.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(getContext());
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        Button save = new Button(getContext());
        save.setText("保存");
        save.setOnClickListener(v -> save());
        buttons.addView(cancel);
        buttons.addView(save);
        root.addView(buttons);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void save() {
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        MaterialBean.createText(text, bean -> {
            if (listener != null) {
                listener.onTextAdded(bean);
            }
        });
        dismiss();
    }
}
