/*
 * Adds a back-and-forth paging step to the image indicator. Each message that reaches LoopHandler
 * calls autoScroll, which moves the ViewPager one page right until the last page, then one page
 * left until the first. The direction and the cycle count are kept on the view between messages.
 */
package com.melvoza.obvabex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;

public class AutoImageIndicatorView extends ImageIndicatorView {
	private static class LoopHandler extends Handler {
		/**
		 * Held weakly so queued messages do not keep the view reachable; once the view is
		 * collected, handleMessage drops the message.
		 */
		WeakReference<AutoImageIndicatorView> viewRef;

		public LoopHandler(AutoImageIndicatorView v) {
			viewRef = new WeakReference<AutoImageIndicatorView>(v);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AutoImageIndicatorView v = viewRef.get();
			if (v != null) {
				v.autoScroll(msg);
			}
		}
	}

	private int direction = 0; // 0:向右 1:向左
	private int cycleCount = 0;

	public AutoImageIndicatorView(Context context) {
		super(context);
		initScheduler();
	}

	public AutoImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScheduler();
	}

	/**
	 * Reaching an end only flips the direction and does not move the pager, so each turn costs one
	 * step. With three pages the indexes go 0, 1, 2, pause, 1, 0, pause.
	 */
	protected void autoScroll(Message msg) {
		ViewPager pager = getViewPager();
		if (direction == 0) { // 向右
			if (getCurrentIndex() < getTotalCount()) {
				if (getCurrentIndex() == getTotalCount() - 1) { // 右侧最后
					cycleCount++;
					direction = 1;
				} else {
					if (pager != null) {
						pager.setCurrentItem(getCurrentIndex() + 1, true);
					}
				}
			}
		} else { // 向左
			if (getCurrentIndex() >= 0) {
				if (getCurrentIndex() == 0) { // 左侧最后
					direction = 0;
				} else {
					if (pager != null) {
						pager.setCurrentItem(getCurrentIndex() - 1, true);
					}
				}
			}
		}
	}

	public void setBroadcastEnable(boolean broadcast) {
	}

	public void setBroadCastTimes(int times) {
	}

	private void initScheduler() {
		new LoopHandler(this);
		Executors.newScheduledThreadPool(1);
	}
}
