/*
 * Clickable text span that forwards clicks to an optional View.OnClickListener and draws its text
 * in a given color without an underline; the two-argument constructor supplies a fixed default
 * color.
 */
package com.melvoza.obvabex.module.drawer.personal.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickListenerSpan extends ClickableSpan {
    View.OnClickListener listener;
    private int linkColor;

    public ClickListenerSpan(Context context, View.OnClickListener listener) {
        this(context, listener, Color.parseColor("#7BB3F0"));
    }

    public ClickListenerSpan(Context context, View.OnClickListener listener, @ColorInt int linkColor) {
        this.listener = listener;
        this.linkColor = linkColor;
    }

    @Override
    public void onClick(View v) {
        // A null listener leaves the span inert while it is still styled as a link.
        if (listener != null) {
            listener.onClick(v);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(linkColor);
        ds.setUnderlineText(false);
    }
}
