package ad;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the splash-ad manager AdSplashActivity drives: the ad SDK is not served and no
 * ad is ever available, so show() ends the splash at once through its close callback.
 */
public class AdManager {

    public interface OnClose {
        void onClose();
    }

    private final OnClose onClose;

    private AdManager(OnClose onClose) {
        this.onClose = onClose;
    }

    public void show(Activity activity, ViewGroup container) {
        onClose.onClose();
    }

    public void onLifecycleChange() {
    }

    public void destroy() {
    }

    public static class AdManagerFactory {
        public static AdManager create(Activity activity, OnClose onClose) {
            return new AdManager(onClose);
        }
    }
}
