/*
 * Replacement for the unserved FlikerProgressBar library (com.beiing.flikerprogressbar): the
 * subset this app calls.
 */
package com.beiing.flikerprogressbar;

import android.content.Context;
import android.util.AttributeSet;

/** A FlikerProgressBar whose text the app sets: a step name, or a name with the percentage. */
public class AnimationProgressBar extends FlikerProgressBar {

    public AnimationProgressBar(Context context) {
        super(context);
    }

    public AnimationProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts again from empty, with the running band. */
    public void startProgress() {
        setFinish(false);
        setProgress(0f);
        startFlicker();
    }

    /** Shows "text progress%" at the given progress. */
    public void updateProgress(String text, int progress) {
        this.text = text + " " + progress + "%";
        setProgress(progress);
    }

    public void setProgressText(String text) {
        this.text = text;
        invalidate();
    }
}
