package app.almanac;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the application's activity lifecycle to Callbacks (App keeps its activity stack by them).
 */
public final class ActivityLifecycleHelper {
    private static ActivityLifecycleHelper instance;

    private final Application application;
    private final Map<Callbacks, Application.ActivityLifecycleCallbacks> registered = new HashMap<>();

    private ActivityLifecycleHelper(Application application) {
        this.application = application;
    }

    public static synchronized ActivityLifecycleHelper getInstance(Application application) {
        if (instance == null || instance.application != application) {
            instance = new ActivityLifecycleHelper(application);
        }
        return instance;
    }

    public void registerCallbacks(final Callbacks callbacks) {
        if (registered.containsKey(callbacks)) {
            return;
        }
        Application.ActivityLifecycleCallbacks bridge = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                callbacks.onCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                callbacks.onStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                callbacks.onResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                callbacks.onPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                callbacks.onStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                callbacks.onSaveInstanceState(activity, outState);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                callbacks.onDestroyed(activity);
            }
        };
        registered.put(callbacks, bridge);
        application.registerActivityLifecycleCallbacks(bridge);
    }

    public void unregisterCallbacks(Callbacks callbacks) {
        Application.ActivityLifecycleCallbacks bridge = registered.remove(callbacks);
        if (bridge != null) {
            application.unregisterActivityLifecycleCallbacks(bridge);
        }
    }

    public interface Callbacks {
        void onCreated(Activity activity, Bundle savedInstanceState);

        void onStarted(Activity activity);

        void onResumed(Activity activity);

        void onPaused(Activity activity);

        void onStopped(Activity activity);

        void onSaveInstanceState(Activity activity, Bundle outState);

        void onDestroyed(Activity activity);
    }
}
