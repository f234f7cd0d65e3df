package app.crashlog;

import timber.log.Timber;

/**
 * Debug log lines of the background services.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void logDebug(String message) {
        Timber.d(message);
    }
}
