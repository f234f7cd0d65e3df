/*
 * Plain dialog, built only through create(), that shows a fixed layout whose button1 closes it.
 */
package com.melvoza.obvabex.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melvoza.obvabex.R;

public class TtsNoExtractDialog extends AlertDialog {
    private TtsNoExtractDialog(Context context) {
        super(context);
    }

    private void dismissOnClick(View v) {
        this.dismiss();
    }

    public static TtsNoExtractDialog create(Context context) {
        return new TtsNoExtractDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tts_text_no_extract_layout);
        // R.id.button1 here is the app's own id from this layout, not android.R.id.button1 as used
        // by the picker dialogs.
        findViewById(R.id.button1).setOnClickListener(v -> dismissOnClick(v));
    }
}
