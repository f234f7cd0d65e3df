package com.melvoza.obvabex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * A list row whose first child is its content and whose last child is a menu hidden at its right:
 * swiping the row left reveals the menu (RIGHT_OPEN), swiping back or closeMenu() hides it (CLOSE).
 * The state of the row last swiped is kept in getStateCache(), so a list can tell a tap on a row
 * from a tap that only closes an open menu.
 */
public class EasySwipeMenuLayout extends ViewGroup {

    public enum SwipeState {
        LEFT_OPEN, RIGHT_OPEN, CLOSE
    }

    public interface OnStateChangeListener {
        void onStateChanged(SwipeState state);
    }

    private static SwipeState stateCache;
    private static WeakReference<EasySwipeMenuLayout> openLayout = new WeakReference<>(null);

    private final int touchSlop;
    private OnStateChangeListener onStateChangeListener;
    private float downX;
    private float lastX;
    private boolean dragging;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static SwipeState getStateCache() {
        return stateCache;
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    public void closeMenu() {
        scrollTo(0, 0);
        setState(SwipeState.CLOSE);
    }

    public void openRightMenu() {
        EasySwipeMenuLayout open = openLayout.get();
        if (open != null && open != this) {
            open.closeMenu();
        }
        scrollTo(menuWidth(), 0);
        openLayout = new WeakReference<>(this);
        setState(SwipeState.RIGHT_OPEN);
    }

    private void setState(SwipeState state) {
        stateCache = state;
        if (state == SwipeState.CLOSE && openLayout.get() == this) {
            openLayout.clear();
        }
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChanged(state);
        }
    }

    private int menuWidth() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int childWidthSpec = i == 0
                    ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
            if (i == 0) {
                height = child.getMeasuredHeight();
            }
        }
        // The menu is as tall as the content.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int x = getScrollX() + (int) (lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (getScrollX() > menuWidth() / 2) {
                    openRightMenu();
                } else {
                    closeMenu();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
