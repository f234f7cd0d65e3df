package app.visibility;

import android.graphics.Rect;
import android.support.transition.Transition;
import android.support.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;

/**
 * Delays appearing and disappearing views in proportion to the distance of their center
 * from the transition epicenter, or from the center of the scene root if there is no epicenter.
 */
public class RadialPropagation extends VisibilityPropagation {

    // Divides the transition duration; larger factors give shorter delays.
    private float speedFactor = 3;

    /** Computes the distance between (x1, y1) and (x2, y2). */
    private static float distance(float x1, float y1, float x2, float y2) {
        float x = x2 - x1;
        float y = y2 - y1;
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Returns a start delay that is proportional to the distance from the transition
     * epicenter or the center of the scene root (if no epicenter is specified).
     * @param sceneRoot The root of the view hierarchy that is transitioning.
     * @param transition The transition that requests the delay.
     * @param startValues The values captured from the start of the transition
     *                    hierarchy.
     * @param endValues The values captured from the end of the transition
     *                  hierarchy.
     * @return The start delay, negative when the start values are used, or 0 if both
     * values are null.
     */
    @Override
    public long getStartDelay(ViewGroup sceneRoot, Transition transition,
                              TransitionValues startValues, TransitionValues endValues) {
        // With neither capture there is no view to position, so no delay is requested.
        if (startValues == null && endValues == null) {
            return 0;
        }
        int directionMultipler;
        // A view not visible at the start is appearing, so its end center is used and the delay is
        // positive. Otherwise it is disappearing, positioned by its start center, with a negative
        // delay. A null startValues reads as GONE, so an end-only capture always takes the first
        // branch.
        if (endValues != null && getViewVisibility(startValues) != View.VISIBLE) {
            startValues = endValues;
            directionMultipler = 1;
        } else {
            directionMultipler = -1;
        }
        int viewX = getViewX(startValues);
        int viewY = getViewY(startValues);
        Rect epicenter = transition.getEpicenter();
        int left, top;
        if (epicenter != null) {
            left = epicenter.centerX();
            top = epicenter.centerY();
        } else {
            int[] loc = new int[2];
            sceneRoot.getLocationOnScreen(loc);
            // Screen-space center of the root, including its translation, so it matches the view
            // centers recorded by captureValues. The half size uses integer division.
            left = Math.round(loc[0] + (sceneRoot.getWidth() / 2) + sceneRoot.getTranslationX());
            top = Math.round(loc[1] + (sceneRoot.getHeight() / 2) + sceneRoot.getTranslationY());
        }

        float distance = distance(viewX, viewY, left, top);
        // The root's diagonal normalizes the distance. For example, a 300x400 root gives 500, so a
        // view 250 px from the reference point gets a fraction of 0.5.
        float maxDistance = distance(0, 0, sceneRoot.getWidth(), sceneRoot.getHeight());
        float distanceFraction = distance / maxDistance;

        long duration = transition.getDuration();
        // A negative duration means none was set; 300 ms is used instead.
        if (duration < 0) {
            duration = 300;
        }
        // Example: duration 300, speedFactor 3 and fraction 0.5 give 50 ms for an appearing view
        // and -50 ms for a disappearing one.
        return Math.round((duration * directionMultipler / speedFactor) * distanceFraction);
    }
}
