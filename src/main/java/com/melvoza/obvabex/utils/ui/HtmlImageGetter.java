package com.melvoza.obvabex.utils.ui;

import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Images of a note's html text: an &lt;img src&gt; names a local picture file, shown at its own size;
 * one that can't be read shows nothing.
 */
public final class HtmlImageGetter implements Html.ImageGetter {
    public static final HtmlImageGetter INSTANCE = new HtmlImageGetter();

    private HtmlImageGetter() {
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable = Drawable.createFromPath(source);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
