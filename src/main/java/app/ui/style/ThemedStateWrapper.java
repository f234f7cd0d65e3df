package app.ui.style;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

/** A text appearance style read from its resource: its text size (px) and text colours. */
public class ThemedStateWrapper {
    public final float textSize;
    public final ColorStateList textColor;

    public ThemedStateWrapper(Context context, int resId) {
        TypedArray a = context.obtainStyledAttributes(resId,
                new int[]{android.R.attr.textSize, android.R.attr.textColor});
        textSize = a.getDimension(0, 0f);
        textColor = a.getColorStateList(1);
        a.recycle();
    }
}
