package com.melvoza.obvabex.module.drawer.personal.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** The banner's pager; with scrolling off it ignores swipes. */
public class YjBannerViewPager extends ViewPager {
    private boolean scrollable = true;

    public YjBannerViewPager(Context context) {
        super(context);
    }

    public YjBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }
}
