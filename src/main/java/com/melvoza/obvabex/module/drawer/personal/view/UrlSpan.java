package com.melvoza.obvabex.module.drawer.personal.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import display.LinkExtractor;

import app.util2.ToastUtils;

import java.util.List;

import timber.log.Timber;

public class UrlSpan extends ClickableSpan {
    private Context context;
    private String url;

    public UrlSpan(Context context, String url) {
        this.context = context;
        // The text is trimmed once here, so it must not be null.
        this.url = url.trim();
    }

    @Override
    public void onClick(View v) {
        Timber.tag("打开网页").d(url.toLowerCase());
        if (TextUtils.isEmpty(url)) {
            return;
        }
        List<String> links = LinkExtractor.extractLinks(url);
        // Overwrites the field, so later clicks start from the extracted link.
        url = links.get(0);
        Uri uri = Uri.parse((url.startsWith("http") || url.startsWith("https")) ? url : "http://" + url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK allows the activity to be started from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtils.showShort("网址不存在!");
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#7BB3F0"));
        ds.setUnderlineText(false);
    }
}
