package app.ui2;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Listener that detects the device keyboard visibility.
 * <p>
 * Register a KeyboardListener to be notified when the keyboard is shown or hidden.
 * <p>
 */
 public class KeyboardVisibilityWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Fields stay at their defaults when the activity or its content view is missing, and the
     * watcher is then never attached.
     */
    private KeyboardListener listener;
    private View rootView;
    private int previousHeight;
    private boolean keyboardOpen = false;
    private int baseHeight;
    private boolean attached = false;

    /**
     * Creates a new instance of this watcher.
     *
     * @param activity the activity this watches.
     */
    public KeyboardVisibilityWatcher(Activity activity) {
        // A null activity or missing content view leaves the watcher unattached, so no keyboard
        // callbacks ever arrive.
        if (activity == null) {
            return;
        }
        rootView = findContentView(activity);
        if (rootView == null) {
            return;
        }
        attachListener();
    }

    private void attachListener() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        attached = true;
    }

    /**
     * Finds the content view of the activity.
     */
    private View findContentView(Activity activity) {

        return activity.findViewById(android.R.id.content);

    }

    /**
     * Detaches from the rootView to stop watching.
     * The listener will stop being notified about keyboard visibility.
     */
    public void detachListener() {
        // removeOnGlobalLayoutListener exists only from API 16; on older platforms nothing is
        // removed and callbacks continue.
        if (rootView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            attached = false;
        }
    }

    /**
     * Whether the keyboard is open or not.
     *
     * @return true if the keyboard is open.
     */
    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    /**
     * Stops watching for keyboard visibility changes.
     */
    public void stop() {
        detachListener();
    }

    /**
     * Starts listening for keyboard visibility changes.
     */
    public void start() {
        if (rootView != null && !attached) {
            attachListener();
        }
    }

    /**
     * Sets the listener that will be notified with keyboard visibility events.
     *
     * @param keyboardListener the listener to be notified on visibility events.
     */
    public void setListener(KeyboardListener keyboardListener) {
        this.listener = keyboardListener;
    }

    /**
     * Called when the global layout changes to detect if the keyboard is open or not.
     */
    @Override
    public void onGlobalLayout() {
        boolean keyboardTogglePaneEvent = false;

        int currentHeight = rootView.getHeight();
        int keyboardHeight = 0;

        // A zero height means the view has not been laid out yet. Skipping it keeps 0 out of
        // baseHeight, since previousHeight 0 marks "no height recorded".
        if (currentHeight == 0) {
            return;
        }
        // a change of the root view height is treated as a keyboard change
        if (previousHeight != 0) {
            if (previousHeight != currentHeight) {
                previousHeight = currentHeight;
                keyboardTogglePaneEvent = true;
            }
        } else {
            // first layout: record the height without the keyboard
            previousHeight = currentHeight;
            // Every later height is compared with this one, so a keyboard already showing at the
            // first layout is taken as closed.
            baseHeight = currentHeight;
        }

        if (keyboardTogglePaneEvent) {
            if (baseHeight == currentHeight) {
                keyboardOpen = false;
            } else {
                // Any height other than the first one counts as open. For example, base 1800 and
                // current 1000 give keyboardHeight 800.
                keyboardHeight = baseHeight - currentHeight;
                keyboardOpen = true;
            }

            // Called only when the height changed; layouts with the same height send nothing.
            if (listener != null) {
                listener.onKeyboardChanged(keyboardOpen, keyboardHeight);
            }
        }
    }

    /***
     * The listener to receive keyboard visibility notifications.
     */
    public interface KeyboardListener {
        /***
         * Called when the keyboard is shown or hidden.
         *
         * @param keyboardVisible whether the keyboard is now visible.
         * @param keyboardHeight  the height of the keyboard, 0 if it's hidden.
         */
        void onKeyboardChanged(boolean keyboardVisible, final int keyboardHeight);
    }
}
