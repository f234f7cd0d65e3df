/*
 * Turns raw touch events into clicks. A press starts tracking, and moving more than 10 pixels from
 * the press point on either axis cancels it. A release while still tracking calls the wrapped
 * OnClickListener and consumes that event.
 */
package app.listener;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 是否为单击事件
 */
public class ClickTouchListener implements View.OnTouchListener {
    private float downX;
    private float downY;
    private boolean tracking;
    private View.OnClickListener clickListener;

    public ClickTouchListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.downX = event.getX();
            this.downY = event.getY();
            this.tracking = true;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The threshold is strict and checked per axis. Moving from (100,100) to (105,112)
            // cancels because dy is 12, while (110,110) still counts.
            if (Math.abs(this.downX - event.getX()) > 10 ||
                    Math.abs(this.downY - event.getY()) > 10) {
                this.tracking = false;
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP && this.tracking) {
            this.clickListener.onClick(v);
            tracking = false;
            return true;
        }

        // Down, move and non-click up events return false, so the view's own touch handling still
        // runs.
        return false;
    }
}
