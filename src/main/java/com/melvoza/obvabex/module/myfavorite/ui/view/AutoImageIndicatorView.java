/*
 * Adds a back-and-forth paging step to ImageIndicatorView. Each autoScroll call moves the
 * ViewPager one page forward until the last page, then one page back until the first, and so on.
 * WeakHandler passes messages to autoScroll through a weak reference, so a queued message does not
 * keep the view alive.
 */
package com.melvoza.obvabex.module.myfavorite.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;

public class AutoImageIndicatorView extends ImageIndicatorView {
    /**
     * 0 means moving forward and 1 means moving back; autoScroll flips it at either end.
     */
    private int cycleDirection = 0;
    /**
     * Counts the forward sweeps that reached the last page.
     */
    private int cycleCount = 0;

    public AutoImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScheduler();
    }

    public AutoImageIndicatorView(Context context) {
        super(context);
        initScheduler();
    }

    private void initScheduler() {
        new WeakHandler(this);
        Executors.newScheduledThreadPool(1);
    }

    /**
     * At an end a call only flips the direction without moving, so the pager rests one extra step
     * on the first and last pages. With 3 pages starting at 0, calls give 1, 2, flip, 1, 0, flip,
     * 1 and so on. A null pager still lets the direction flip, but no page changes.
     */
    protected void autoScroll(Message msg) {
        ViewPager mViewPager = this.getViewPager();
        if (cycleDirection == 0) {
            if (getCurrentIndex() < getTotalCount()) {
                if (getCurrentIndex() == getTotalCount() - 1) {
                    cycleCount++;
                    cycleDirection = 1;
                } else {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(getCurrentIndex() + 1, true);
                    }
                }
            }
        } else {
            if (getCurrentIndex() >= 0) {
                if (getCurrentIndex() == 0) {
                    cycleDirection = 0;
                } else {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(getCurrentIndex() - 1, true);
                    }
                }
            }
        }
    }

    public void setBroadcastEnable(boolean isAutoPlayEnable) {
    }

    public void setBroadCastTimes(int autoPlayInterval) {
    }

    private static class WeakHandler extends Handler {
        WeakReference<AutoImageIndicatorView> viewRef;

        public WeakHandler(AutoImageIndicatorView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the view has already been collected, the message is dropped.
            AutoImageIndicatorView indicatorView = viewRef.get();
            if (indicatorView != null) {
                indicatorView.autoScroll(msg);
            }
        }
    }
}
