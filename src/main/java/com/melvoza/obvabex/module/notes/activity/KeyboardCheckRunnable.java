/*
 * Polls keyboard visibility every 500 ms on the activity's handler and moves the footer toolbar to
 * match. Each run compares the height hidden from the window with the first value it saw, which
 * serves as the closed-keyboard baseline.
 */
package com.melvoza.obvabex.module.notes.activity;

import android.graphics.Rect;
import android.view.View;

/**
 * 按软键盘的显示与隐藏移动底部导航，并每500毫秒重复检测
 */
class KeyboardCheckRunnable implements Runnable {
    final KeyboardLayoutListener listener;

    KeyboardCheckRunnable(KeyboardLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Rect r = new Rect();
        listener.layout.getWindowVisibleDisplayFrame(r);
        final Rect msg = new Rect();
        listener.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(msg);
        final int msgTop = msg.top;
        // Hidden height is the root height minus the visible frame height minus the frame top.
        // Example: root 2340, frame 1500 tall with top 80 gives 2340 - 1500 - 80 = 760.
        final int visibleHeight = listener.layout.getRootView().getHeight() - (r.bottom - r.top) - msgTop;
        if (listener.lastVisibleHeight == -1) {
            listener.lastVisibleHeight = visibleHeight;
        }
        // Growth above the baseline means the keyboard opened: images hide and the footer lifts by
        // the first height measured.
        if (visibleHeight > listener.lastVisibleHeight) {
            if (listener.activity.keyboardHeight == 0) {
                listener.activity.keyboardHeight = visibleHeight;
            }
            final int keysHeight = listener.activity.keyboardHeight;
            new StringBuilder().append("键盘 + 底部操作栏:").append(keysHeight);
            listener.activity.imageLayout.setVisibility(View.INVISIBLE);//预览图片所在区域
            listener.activity.keyboardShown = true;
            if (listener.footerHidden) {
                listener.activity.footerToolbar.clearAnimation();
            }
            if (!listener.footerAnimating) {
                listener.activity.footerToolbar.animate()
                        .translationY(-keysHeight)
                        .setListener(new FooterUpAnimListener(this));
            }
        }

        // Back at the baseline while marked open, the images return and the footer slides back to
        // 0.
        if (visibleHeight == listener.lastVisibleHeight && listener.activity.keyboardShown) {
            listener.activity.keyboardShown = false;
            listener.activity.imageLayout.setVisibility(View.VISIBLE);
            if (listener.footerAnimating) {
                listener.activity.footerToolbar.clearAnimation();
            }
            if (!listener.footerHidden) {
                listener.activity.footerToolbar.animate()
                        .translationY(0)
                        .setListener(new FooterDownAnimListener(this));
            }
        }
        try {
            // Reposts itself. Once the activity's handler is null, the exception is caught and the
            // loop stops.
            listener.activity.handler.postDelayed(this, 500);
        } catch (Exception e) {
        }
    }
}
