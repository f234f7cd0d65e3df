/*
 * Three level-named calls are each gated by one static switch, and every call discards the tag it
 * builds.
 */
package app.util3;

// Only the prefixed tag is built; nothing is written out.
public class DebugLog {

    /**
     * Defaults to false and no method here assigns it, so each call returns without building
     * anything unless it is set from outside.
     */
    private static boolean enabled;

    public static void logInfo(String tag, String msg) {
        if (enabled) {
            new StringBuilder().append("iData_").append(tag);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (enabled) {
            new StringBuilder().append("iData_").append(tag);
        }
    }

    public static void logError(String tag, String msg) {
        if (enabled) {
            new StringBuilder().append("iData_").append(tag);
        }
    }
}
