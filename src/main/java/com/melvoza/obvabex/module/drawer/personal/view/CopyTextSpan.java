/*
 * Clickable text span that, when tapped, records its text in preferences under "last_copy_text",
 * puts it on the clipboard through the legacy android.text.ClipboardManager and shows a "复制成功"
 * toast; it is drawn in a fixed link color without an underline.
 */
package com.melvoza.obvabex.module.drawer.personal.view;

import android.content.Context;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.melvoza.obvabex.App;

import app.prefs.PrefsHelper;

public class CopyTextSpan extends ClickableSpan {
    private Context context;
    private String text;

    public CopyTextSpan(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        // Preferences and the toast use the application context, while the clipboard service comes
        // from the context passed in.
        PrefsHelper.putStringLegacy(App.getAppContext(), "last_copy_text", text);
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
        Toast.makeText(App.getAppContext(), "复制成功", Toast.LENGTH_LONG).show();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#7BB3F0"));
        ds.setUnderlineText(false);
    }
}
