/*
 * Text view that applies FontCache's default typeface at construction and can show spacingText
 * with adjustable gaps between its characters. Each call to setSpacing or setSpacingText rebuilds
 * the displayed text from both values, replacing any text set earlier.
 */
package com.melvoza.obvabex.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;

import app.prefs.FontCache;

public class FontTextView extends AppCompatTextView {
    private float spacing = 0;
    private CharSequence spacingText = "";

    public FontTextView(Context context) {
        super(context);
        applyTypeface(context, null);
    }

    /**
     * Places a non-breaking space between each pair of characters, so every inserted space lands
     * at an odd index, then scales each one horizontally by (spacing + 1) / 10. For "abc" with
     * spacing 4, the text becomes a, space, b, space, c, and the spaces at 1 and 3 are scaled to
     * 0.5. A null text leaves the view unchanged, and a single character gets no span.
     */
    private void applySpacing() {
        if (spacingText == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < spacingText.length(); i++) {
            sb.append(spacingText.charAt(i));
            if (i + 1 < spacingText.length()) {
                // non-breaking space
                sb.append("\u00a0");
            }
        }
        SpannableString finalText = new SpannableString(sb.toString());
        if (sb.toString().length() > 1) {
            for (int i = 1; i < sb.toString().length(); i += 2) {
                // Scale each inserted space to the requested spacing
                finalText.setSpan(new ScaleXSpan((spacing + 1) / 10), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(finalText, BufferType.SPANNABLE);
    }

    /**
     * Keeps any bold or italic style already on the view while switching to the default typeface.
     */
    private void applyTypeface(Context context, AttributeSet set) {
        if (getTypeface() != null && getTypeface().getStyle() > 0) {
            setTypeface(FontCache.getDefaultTypeface(getContext()), getTypeface().getStyle());
        } else {
            setTypeface(FontCache.getDefaultTypeface(getContext()));
        }
    }

    public float getSpacing() {
        return spacing;
    }

    public CharSequence getSpacingText() {
        return spacingText;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        applySpacing();
    }

    public void setSpacingText(CharSequence spacingText) {
        this.spacingText = spacingText;
        applySpacing();
    }

    public FontTextView(Context context, AttributeSet set) {
        super(context, set);
        applyTypeface(context, set);
    }

    public FontTextView(Context context, AttributeSet set, int def) {
        super(context, set, def);
        applyTypeface(context, set);
    }
}
