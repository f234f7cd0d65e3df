/*
 * Animator listener for the footer's slide back down. It sets the shared footerHidden flag on
 * KeyboardLayoutListener while that animation runs and clears it at the end, so
 * KeyboardCheckRunnable does not start another slide meanwhile.
 */
package com.melvoza.obvabex.module.notes.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 底部导航向下
 */
class FooterDownAnimListener extends AnimatorListenerAdapter {
    final KeyboardCheckRunnable runnable;

    FooterDownAnimListener(KeyboardCheckRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        runnable.listener.footerHidden = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        runnable.listener.footerHidden = false;
    }
}
