/* Replacement for the unserved MaterialProgressBar library (me.zhanghai.android.materialprogressbar). */
package me.zhanghai.android.materialprogressbar;

import android.content.Context;

/** The indeterminate spinner: drawn as a full bar (drawn still). */
public class IndeterminateProgressDrawable extends ProgressBarDrawable {

    public IndeterminateProgressDrawable(Context context) {
    }

    @Override
    float fraction() {
        return 1f;
    }
}
