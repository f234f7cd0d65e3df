package app.visibility;

import android.support.transition.Transition;
import android.support.transition.TransitionValues;
import android.view.ViewGroup;

/**
 * Computes start delays for views of a transition from values captured for them.
 */
public abstract class TransitionPropagation {
    /**
     * Called to record the properties this propagation needs.
     * @param transitionValues Values to capture into.
     */
    public abstract void captureValues(TransitionValues transitionValues);

    /**
     * Returns the names of all properties that this TransitionPropagation captures.
     * @return the names of all properties that this TransitionPropagation captures.
     */
    public abstract String[] getPropagationProperties();

    /**
     * Returns the start delay that this TransitionPropagation requests for a view
     * of the given Transition, computed from the start and end values.
     *
     * @param sceneRoot The root of the view hierarchy that is transitioning.
     * @param transition The transition that requests the delay.
     * @param startValues The values captured from the start of the transition
     *                    hierarchy.
     * @param endValues The values captured from the end of the transition
     *                  hierarchy.
     * @return A start delay to delay the animation of the associated transition.
     */
    public abstract long getStartDelay(ViewGroup sceneRoot, Transition transition,
            TransitionValues startValues, TransitionValues endValues);
}
