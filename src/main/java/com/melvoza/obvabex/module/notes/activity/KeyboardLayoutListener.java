/*
 * Global layout listener that starts keyboard polling once: on the first layout it posts a
 * KeyboardCheckRunnable 500 ms later and unregisters itself. Its fields hold the state shared by
 * that runnable and the footer animation listeners; -1 means no baseline height yet.
 */
package com.melvoza.obvabex.module.notes.activity;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * 首次布局后延迟启动软键盘检测
 */
class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final EditorNoteActivity activity;
    final LinearLayout layout;
    int lastVisibleHeight;
    boolean footerAnimating;
    boolean footerHidden;

    KeyboardLayoutListener(EditorNoteActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
        lastVisibleHeight = -1;
    }

    @Override
    public void onGlobalLayout() {
        KeyboardCheckRunnable runnable = new KeyboardCheckRunnable(this);
        activity.handler.postDelayed(runnable, 500);
        layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
