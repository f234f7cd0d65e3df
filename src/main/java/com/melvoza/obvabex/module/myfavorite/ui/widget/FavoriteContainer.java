/*
 * Turns touches on this view into tap, long-press and horizontal-swipe callbacks on a
 * ContainerListener. The view registers itself as its own OnTouchListener and feeds every event to
 * a GestureDetectorCompat. The gesture listener stores the position of the latest tap or long
 * press before calling the listener, so the getters read inside a callback describe that touch.
 * The callbacks call the listener without a null check, so setOnContainerListener must run before
 * touches arrive. The addView and generateLayoutParams overrides only delegate to RelativeLayout.
 */
package com.melvoza.obvabex.module.myfavorite.ui.widget;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class FavoriteContainer extends RelativeLayout implements View.OnTouchListener {

    /**
     * rawX/rawY are screen coordinates and touchX/touchY are relative to this view; only confirmed
     * taps and long presses overwrite them, not swipes.
     */
    private float rawX, rawY, touchX, touchY;
    private GestureDetectorCompat gestureDetector;
    private ContainerListener containerListener;

    public void setOnContainerListener(ContainerListener listener) {
        containerListener = listener;
    }

    public FavoriteContainer(Context context) {
        super(context);
        init();
    }

    public FavoriteContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FavoriteContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the listener and detector exist before the first touch;
     * long-press detection is enabled explicitly so onLongPress can fire.
     */
    private void init() {
        setOnTouchListener(this);
        setLongClickable(true);
        gestureDetector = new GestureDetectorCompat(getContext(), createGestureListener());
        gestureDetector.setIsLongpressEnabled(true);
    }

    private GestureDetector.SimpleOnGestureListener createGestureListener() {
        return new GestureDetector.SimpleOnGestureListener() {
            // This fires only after the detector rules out a double tap, so a tap is reported a
            // moment after release.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                rawX = e.getRawX();
                rawY = e.getRawY();
                touchX = e.getX();
                touchY = e.getY();
                containerListener.onContainerTap(FavoriteContainer.this);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                rawX = e.getRawX();
                rawY = e.getRawY();
                touchX = e.getX();
                touchY = e.getY();
                containerListener.onContainerLongPress(FavoriteContainer.this);
            }

            // The drag is claimed (true) only when the x distance from the down point exceeds 15
            // px either way and the latest vertical step is nonzero and below 50. Both branches
            // are empty, so claiming is the only effect. E.g. down at x 100, now at x 80,
            // distanceY 3 returns true.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float x1 = e1.getX();
                float x2 = e2.getX();
                if (x1 - x2 > 15 && Math.abs(distanceY) > 0 && distanceY < 50) {
                } else if (x2 - x1 > 15 && Math.abs(distanceY) > 0 && distanceY < 50) {
                } else {
                    return false;
                }
                return true;
            }

            // The direction comes from the total x travel between the down and up events, not from
            // the velocity sign, and needs more than 15 px. E.g. down at x 300 and up at x 200
            // calls onSwipeLeft. The method returns true whether or not a swipe was reported.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float x1 = e1.getX();
                float x2 = e2.getX();
                if (x1 - x2 > 15 && Math.abs(velocityX) > 0) {
                    containerListener.onSwipeLeft();
                } else if (x2 - x1 > 15 && Math.abs(velocityX) > 0) {
                    containerListener.onSwipeRight();
                }
                return true;
            }
        };
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return super.generateLayoutParams(p);
    }

    /**
     * The coordinate getters return 0 until the first tap or long press.
     */
    public float getRawX() {
        return rawX;
    }

    public float getRawY() {
        return rawY;
    }

    public float getTouchX() {
        return touchX;
    }

    public float getTouchY() {
        return touchY;
    }

    /**
     * Tap and long press pass the container itself, so the receiver can read the touch position
     * through its getters.
     */
    public interface ContainerListener {
        void onContainerTap(FavoriteContainer container);

        void onContainerLongPress(FavoriteContainer container);

        void onSwipeLeft();

        void onSwipeRight();
    }

    /**
     * The detector's result serves as both the return value and the disallow-intercept flag. While
     * the detector consumes the gesture, ancestors are asked not to intercept it; otherwise that
     * request is lifted.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean onTouchEvent = gestureDetector.onTouchEvent(event);
        // 如果子view需要自行处理触屏事件可以调用此方法，屏蔽容器的Touch事件
        requestDisallowInterceptTouchEvent(onTouchEvent);
        return onTouchEvent;
    }
}
