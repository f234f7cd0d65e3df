/*
 * Clickable text span that, when tapped, posts a TagHolder with code 7 and its text to the default
 * EventBus for whichever subscriber handles that code; it is drawn in a fixed link color without
 * an underline.
 */
package com.melvoza.obvabex.module.drawer.personal.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.tag.TagHolder;

import org.greenrobot.eventbus.EventBus;

public class StringEventSpan extends ClickableSpan {
    private String text;

    public StringEventSpan(Context context, String text) {
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new TagHolder(7, text));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#7BB3F0"));
        ds.setUnderlineText(false);
    }
}
