/*
 * Scroll view that keeps mostly horizontal swipes away from itself so its children can handle
 * them. A gesture detector judges each intercepted event. onScroll returns false when the finger
 * has moved more than 120 px sideways and the latest vertical step is between 0 and 30 px.
 * Interception happens only when both ScrollView and the detector agree.
 */
package com.melvoza.obvabex.module.myfavorite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MultiScrollView extends ScrollView {
    public MultiScrollView(Context context) {
        super(context);
        initGestures();
    }

    public MultiScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures();
    }

    public MultiScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestures();
    }

    GestureDetector gestureDetector;

    private class SwipeListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // For example, a start x of 300 and a current x of 150 differ by 150, which counts as
            // a left swipe, and a distanceY of 10 then returns false.
            if (e1.getX() - e2.getX() > 120) {
                // Left swipe
                if (distanceY > 0 && distanceY < 30)
                    return false;
            } else if (e2.getX() - e1.getX() > 120) {
                // Right swipe
                if (distanceY > 0 && distanceY < 30) {
                    return false;
                }
            }
            return true;
        }
    }

    private void initGestures()
    {
        gestureDetector = new GestureDetector(new SwipeListener());
        // Removes the fading shadow at the scroll edges.
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // The detector sees every event, including the down event. Only events the ScrollView
        // itself would intercept are taken. Horizontal swipes stay with the children.
        boolean intercept = super.onInterceptTouchEvent(ev);
        boolean gesture = gestureDetector.onTouchEvent(ev);
        return intercept && gesture;
    }
}
