package app.visibility;

import android.graphics.Rect;
import android.support.transition.Transition;
import android.support.transition.TransitionValues;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Delays appearing and disappearing views in proportion to their distance from the edge of
 * the scene root given by the gravity, measured relative to the transition epicenter or the
 * center of the scene root if the epicenter is null.
 */
public class GravityPropagation extends VisibilityPropagation {

    // Divides the transition duration; larger factors give shorter delays.
    private float speedFactor = 3;
    /**
     * Delays are measured from the bottom edge unless setGravity is called.
     */
    private int gravity = Gravity.BOTTOM;

    /**
     * The view-center parameters receive the epicenter coordinates. The result is the view's
     * distance from the edge opposite the gravity, plus its off-axis offset from the epicenter.
     */
    private int getEdgeDistance(View sceneRoot, int viewX, int viewY, int viewCenterX, int viewCenterY, int left, int top, int right, int bottom) {
        int gravity = this.gravity;
        // The switch handles only absolute sides, so START and END are resolved against the root's
        // layout direction first. For example, START in RTL becomes RIGHT.
        if (gravity == Gravity.START) {
            final boolean isRtl = ViewCompat.getLayoutDirection(sceneRoot) == ViewCompat.LAYOUT_DIRECTION_RTL;
            gravity = isRtl ? Gravity.RIGHT : Gravity.LEFT;
        } else if (gravity == Gravity.END) {
            final boolean isRtl = ViewCompat.getLayoutDirection(sceneRoot) == ViewCompat.LAYOUT_DIRECTION_RTL;
            gravity = isRtl ? Gravity.LEFT : Gravity.RIGHT;
        }

        // Any other gravity value, such as CENTER or a combined flag, matches no case and yields
        // 0, so no delay.
        int distance = 0;

        switch (gravity) {
            case Gravity.LEFT:
                // Example: right = 1000, viewX = 200, epicenter y = 500 and viewY = 600 give 800 +
                // 100 = 900.
                distance = (right - viewX) + Math.abs(viewCenterY - viewY);
                break;

            case Gravity.RIGHT:
                distance = (viewX - left) + Math.abs(viewCenterY - viewY);
                break;

            case Gravity.TOP:
                distance = (bottom - viewY) + Math.abs(viewCenterX - viewX);
                break;

            case Gravity.BOTTOM:
                distance = (viewY - top) + Math.abs(viewCenterX - viewX);
                break;
        }

        return distance;
    }

    /**
     * Horizontal gravities normalize by the root's width and all others by its height. Because the
     * off-axis term is added, the fraction can exceed 1.
     */
    private int getGravityDimension(ViewGroup sceneRoot) {
        int gravity = this.gravity;
        int dimension;
        if (gravity == Gravity.LEFT || gravity == Gravity.RIGHT
                || gravity == Gravity.START || gravity == Gravity.END) {
            dimension = sceneRoot.getWidth();
        } else {
            dimension = sceneRoot.getHeight();
        }
        return dimension;
    }

    /**
     * Returns a start delay that is proportional to the distance of the view from the
     * edge given by the gravity.
     *
     * @param sceneRoot   The root of the view hierarchy that is transitioning.
     * @param transition  The transition that requests the delay.
     * @param startValues The values captured from the start of the transition
     *                    hierarchy.
     * @param endValues   The values captured from the end of the transition
     *                    hierarchy.
     * @return The start delay, negative when the start values are used, or 0 if both
     * values are null.
     */
    @Override
    public long getStartDelay(ViewGroup sceneRoot, Transition transition,
                              TransitionValues startValues, TransitionValues endValues) {
        if (startValues == null && endValues == null) {
            return 0;
        }
        Rect epicenter = transition.getEpicenter();
        int directionMultiplier;
        TransitionValues positionValues = startValues;
        // The same appear/disappear rule as the radial propagation: an appearing view uses its end
        // position and a positive delay.
        if (endValues != null && getViewVisibility(startValues) != View.VISIBLE) {
            positionValues = endValues;
            directionMultiplier = 1;
        } else {
            directionMultiplier = -1;
        }
        int viewX = getViewX(positionValues);
        int viewY = getViewY(positionValues);

        int[] loc = new int[2];
        sceneRoot.getLocationOnScreen(loc);

        // Root bounds on screen, including the rounded translation, in the same space as the
        // captured view centers.
        int top = loc[1] + Math.round(sceneRoot.getTranslationY());
        int left = loc[0] + Math.round(sceneRoot.getTranslationX());
        int bottom = top + sceneRoot.getHeight();
        int right = left + sceneRoot.getWidth();

        int epicenterX, epicenterY;
        if (epicenter != null) {
            epicenterX = epicenter.centerX();
            epicenterY = epicenter.centerY();
        } else {
            // With no epicenter, the root's center is used.
            epicenterX = (left + right) / 2;
            epicenterY = (top + bottom) / 2;
        }

        float distance = getEdgeDistance(sceneRoot, viewX, viewY, epicenterX, epicenterY, left, top, right, bottom);
        float maxDistance = getGravityDimension(sceneRoot);
        float distanceFraction = distance / maxDistance;

        long duration = transition.getDuration();
        // A negative duration means none was set; 300 ms is used instead.
        if (duration < 0) {
            duration = 300;
        }
        // Example: width 1000, distance 900 and duration 300 give 0.9 * 100, that is about 90 ms,
        // negated for disappearing views.
        return Math.round((duration * directionMultiplier / speedFactor) * distanceFraction);
    }

    /**
     * Expected values are LEFT, RIGHT, TOP, BOTTOM, START or END. Any other value gives a zero
     * delay.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }
}
