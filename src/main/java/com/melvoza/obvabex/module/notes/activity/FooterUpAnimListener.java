/*
 * Animator listener for the footer's lift above the keyboard. It keeps footerAnimating set on the
 * shared KeyboardLayoutListener while the lift runs, and KeyboardCheckRunnable reads it to avoid
 * starting a second lift.
 */
package com.melvoza.obvabex.module.notes.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 底部导航向上
 */
class FooterUpAnimListener extends AnimatorListenerAdapter {
    final KeyboardCheckRunnable runnable;

    FooterUpAnimListener(KeyboardCheckRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        runnable.listener.footerAnimating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        runnable.listener.footerAnimating = false;
    }
}
