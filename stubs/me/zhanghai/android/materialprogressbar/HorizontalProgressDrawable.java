/* Replacement for the unserved MaterialProgressBar library (me.zhanghai.android.materialprogressbar). */
package me.zhanghai.android.materialprogressbar;

import android.content.Context;

/** The determinate bar: covers the drawable's level (0 to 10000) of the width. */
public class HorizontalProgressDrawable extends ProgressBarDrawable {

    public HorizontalProgressDrawable(Context context) {
    }

    @Override
    float fraction() {
        return getLevel() / 10000f;
    }
}
