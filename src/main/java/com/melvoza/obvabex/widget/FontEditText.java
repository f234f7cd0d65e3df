/*
 * Edit text that swaps in the app's default typeface from FontCache as soon as each constructor
 * has applied its attributes.
 */
package com.melvoza.obvabex.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import app.prefs.FontCache;

public class FontEditText extends AppCompatEditText {
    public FontEditText(Context context) {
        super(context);
        applyTypeface();
    }

    /**
     * A bold or italic style that came from attributes is kept by passing it along with the
     * default typeface; otherwise the plain default typeface is set.
     */
    private void applyTypeface() {
        if (getTypeface() != null && getTypeface().getStyle() > 0) {
            setTypeface(FontCache.getDefaultTypeface(getContext()), getTypeface().getStyle());
        } else {
            setTypeface(FontCache.getDefaultTypeface(getContext()));
        }
    }

    public FontEditText(Context context, AttributeSet set) {
        super(context, set);
        applyTypeface();
    }

    public FontEditText(Context context, AttributeSet set, int def) {
        super(context, set, def);
        applyTypeface();
    }
}
