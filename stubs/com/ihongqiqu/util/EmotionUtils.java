/* Replacement for the unserved com.ihongqiqu.util library: the subset this app calls. */
package com.ihongqiqu.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shows the emotion tags of a text ("[点赞]", "[努力]" ...) set off from the words around them. */
public final class EmotionUtils {

    private static final Pattern TAG = Pattern.compile("\\[[^\\[\\]]{1,6}\\]");
    private static EmotionUtils instance;

    private EmotionUtils() {
    }

    public static synchronized EmotionUtils getInstance(Context context) {
        if (instance == null) {
            instance = new EmotionUtils();
        }
        return instance;
    }

    /** The text with each tag in bold orange. */
    public CharSequence getEmotionContent(CharSequence text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = TAG.matcher(spannable);
        while (matcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(0xFFFF8A00), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
