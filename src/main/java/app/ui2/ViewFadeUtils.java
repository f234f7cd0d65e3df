/*
 * Switches a view's visibility to GONE, INVISIBLE or VISIBLE and plays a fade animation from
 * FadeAnimations over the change. Each setter acts only when the view isn't already in the target
 * state. It sets the new visibility at once and then starts the animation, optionally making the
 * view unclickable while it runs and passing every callback on to a caller's listener.
 */
package app.ui2;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Changes the visibility of views with a fade animation.
 *
 */
public final class ViewFadeUtils {

    /**
     * Uses duration 400, with no clickability change and no listener.
     */
    public static void hide(final View view) {
        hideAnimated(view, 400, false, null);
    }

    public static void hideForDuration(final View view, long duration) {
        hideAnimated(view, duration, false, null);
    }

    /**
     * With clickable true, clicks are blocked during the fade, as set up in hideAnimated.
     */
    public static void hideForDurationClickable(final View view, long duration, boolean clickable) {
        hideAnimated(view, duration, clickable, null);
    }

    public static void hideAnimated(final View view, long duration, boolean clickable, final Animation.AnimationListener listener) {
        // A null view, or one that is already GONE, is left alone, and no animation or callback
        // happens.
        if (view != null && view.getVisibility() != View.GONE) {
            // Visibility changes before the animation starts, so getVisibility reports GONE at
            // once and a repeated hide call does nothing.
            view.setVisibility(View.GONE);
            AlphaAnimation animation = FadeAnimations.fadeOut(duration);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // With clickable true, clicks are turned off for the fade and turned back on
                    // in onAnimationEnd; the end sets clickable to true even if the view was not
                    // clickable before.
                    if (clickable) {
                        view.setClickable(false);
                    }
                    if (listener != null) {
                        listener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (clickable) {
                        view.setClickable(true);
                    }
                    if (listener != null) {
                        // The caller's listener runs after the clickability change in each
                        // callback.
                        listener.onAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationRepeat(animation);
                    }
                }
            });
            view.startAnimation(animation);
        }
    }

    public static void makeInvisible(final View view) {
        makeInvisibleAnimated(view, 400, false, null);
    }

    /**
     * Same as hideAnimated but with INVISIBLE, so the view keeps its layout space.
     */
    public static void makeInvisibleAnimated(final View view, long duration, boolean clickable, final Animation.AnimationListener listener) {
        if (view != null && view.getVisibility() != View.INVISIBLE) {
            view.setVisibility(View.INVISIBLE);
            AlphaAnimation animation = FadeAnimations.fadeOut(duration);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (clickable) {
                        view.setClickable(false);
                    }
                    if (listener != null) {
                        listener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (clickable) {
                        view.setClickable(true);
                    }
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationRepeat(animation);
                    }
                }
            });
            view.startAnimation(animation);
        }
    }

    /**
     * Uses duration 400, with no clickability change and no listener.
     */
    public static void show(final View view) {
        showAnimated(view, 400, false, null);
    }

    public static void showForDuration(final View view, long duration) {
        showAnimated(view, duration, false, null);
    }

    /**
     * With clickable true, clicks are blocked while the fade-in runs.
     */
    public static void showForDurationClickable(final View view, long duration, boolean clickable) {
        showAnimated(view, duration, clickable, null);
    }

    public static void showAnimated(final View view, long duration, boolean clickable, final Animation.AnimationListener listener) {
        // Acts on GONE and INVISIBLE views alike, since only VISIBLE views are skipped.
        if (view != null && view.getVisibility() != View.VISIBLE) {

            view.setVisibility(View.VISIBLE);
            // Uses fadeIn where the hiding methods use fadeOut; the listener wiring is the same.
            AlphaAnimation animation = FadeAnimations.fadeIn(duration);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (clickable) {
                        view.setClickable(false);
                    }
                    if (listener != null) {
                        listener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (clickable) {
                        view.setClickable(true);
                    }
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationRepeat(animation);
                    }
                }
            });
            view.startAnimation(animation);
        }
    }
}
