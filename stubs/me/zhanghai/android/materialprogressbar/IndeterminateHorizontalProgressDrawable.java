/* Replacement for the unserved MaterialProgressBar library (me.zhanghai.android.materialprogressbar). */
package me.zhanghai.android.materialprogressbar;

import android.content.Context;

/** The indeterminate bar: covers the whole width (drawn still). */
public class IndeterminateHorizontalProgressDrawable extends ProgressBarDrawable {

    public IndeterminateHorizontalProgressDrawable(Context context) {
    }

    @Override
    float fraction() {
        return 1f;
    }
}
