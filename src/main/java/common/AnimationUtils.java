package common;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public final class AnimationUtils {

    private AnimationUtils() {
    }

    /** One full turn about the view's centre in durationMillis, repeated until cancelled. */
    public static RotateAnimation createRotateAnimation(long durationMillis) {
        RotateAnimation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(durationMillis);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }
}
