package app.ui2;

import android.view.animation.AlphaAnimation;

/** Alpha animations that fade a view in (0 to 1) or out (1 to 0) over the given milliseconds. */
public class FadeAnimations {

    public static AlphaAnimation fadeIn(long duration) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        return animation;
    }

    public static AlphaAnimation fadeOut(long duration) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(duration);
        return animation;
    }
}
