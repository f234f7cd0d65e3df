/*
 * Logging helpers that look up their inputs but print nothing; logMessage has an empty body.
 */
package app.ui2;

/**
 * Logging helpers; their log output is switched off.
 */
public final class LogUtils {

    private static String getCallerClassName() {
        StackTraceElement[] stElements = new Exception().getStackTrace();
        // Index 2 skips this method and logObject, which gives logObject's caller.
        return stElements[2].getClassName();
    }

    public static void logObject(Object message) {

        getCallerClassName();

        if (message != null) {
            message.toString();
        }
    }

    public static void logMessage(String tag, String msg) {
    }
}
