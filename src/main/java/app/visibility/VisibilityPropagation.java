package app.visibility;

import android.support.transition.TransitionValues;
import android.view.View;

/**
 * Captures the visibility and the on-screen center of views to use in computing
 * start delays in appearing or disappearing Views.
 */
public abstract class VisibilityPropagation extends TransitionPropagation {
    /**
     * Keys under which this class stores its values in TransitionValues. PROPERTIES lists them for
     * getPropagationProperties.
     */
    private static final String PROPNAME_VISIBILITY =
            "android:visibilityPropagation:visibility";
    private static final String PROPNAME_VIEW_CENTER = "android:visibilityPropagation:center";
    private static final String[] PROPERTIES = {
            PROPNAME_VISIBILITY,
            PROPNAME_VIEW_CENTER,
    };

    /**
     * Index 0 reads x and index 1 reads y. Returns -1 when there are no values or no recorded
     * center.
     */
    private static int getViewCoordinate(TransitionValues values, int coordinateIndex) {
        if (values == null) {
            return -1;
        }

        int[] coordinates = (int[]) values.values.get(PROPNAME_VIEW_CENTER);
        if (coordinates == null) {
            return -1;
        }
        return coordinates[coordinateIndex];
    }

    /**
     * Records the visibility of the view, taken from an already captured visibility
     * value if present, and the on-screen center of the view including its translation.
     * @param transitionValues Values to capture the visibility and center coordinates to.
     */
    @Override
    public void captureValues(TransitionValues transitionValues) {
        View view = transitionValues.view;
        // A visibility already captured under the Visibility transition's key takes precedence, so
        // both agree on the view's visibility. The view's current visibility is the fallback.
        Integer visibility = (Integer) transitionValues.values.get("android:visibility:visibility");
        if (visibility == null) {
            visibility = view.getVisibility();
        }
        transitionValues.values.put(PROPNAME_VISIBILITY, visibility);

        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        // The center is screen location plus rounded translation plus half the size, using integer
        // division. Example: left 100, translationX 10.4 and width 51 give 100 + 10 + 25 = 135.
        pos[0] += Math.round(view.getTranslationX());
        pos[0] += view.getWidth() / 2;
        pos[1] += Math.round(view.getTranslationY());
        pos[1] += view.getHeight() / 2;
        transitionValues.values.put(PROPNAME_VIEW_CENTER, pos);
    }

    /**
     * Returns the names of all properties that this TransitionPropagation captures.
     *
     * @return the names of all properties that this TransitionPropagation captures.
     */
    @Override
    public String[] getPropagationProperties() {
        // This is the single static array shared by every instance; changing its contents affects
        // them all.
        return PROPERTIES;
    }

    /**
     * Returns the View visibility during {@link #captureValues(TransitionValues)}.
     * @param values The values to retrieve the visibility from.
     * @return the View visibility, or {@link View#GONE} if it was not captured.
     * @see View#getVisibility()
     */
    public int getViewVisibility(TransitionValues values) {
        if (values == null) {
            // A missing capture counts as GONE, which the propagations treat as not visible at the
            // start.
            return View.GONE;
        }
        Integer visibility = (Integer) values.values.get(PROPNAME_VISIBILITY);
        return visibility == null ? View.GONE : visibility;
    }

    /**
     * Returns the center x coordinate of the View during {@link #captureValues(TransitionValues)}.
     * @param nullableValues The values to retrieve the center x coordinate from.
     *                       This may be null.
     * @return The center x coordinate, or -1 if it was not captured.
     */
    public int getViewX(TransitionValues nullableValues) {
        return getViewCoordinate(nullableValues, 0);
    }

    /**
     * Returns the center y coordinate of the View during {@link #captureValues(TransitionValues)}.
     * @param nullableValues The values to retrieve the center y coordinate from.
     *                       This may be null.
     * @return The center y coordinate, or -1 if it was not captured.
     */
    public int getViewY(TransitionValues nullableValues) {
        return getViewCoordinate(nullableValues, 1);
    }
}
