package parsing;

/**
 * Text parsing helpers: numbers that are null when the text is not one, and a prefix test.
 */
public class ParseUtils {

    /** The decimal integer the text holds, or null ("12" gives 12; "x", "" and "null" give null). */
    public static Integer parseInteger(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The decimal long the text holds, or null. */
    public static Long parseLong(String text) {
        try {
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Whether text starts with prefix, ignoring case when asked. The last two arguments are the
     * defaults mask and marker of the call form the callers use: mask bit 2 means ignoreCase is
     * left at its default, false.
     */
    public static boolean startsWith(String text, String prefix, boolean ignoreCase, int mask, Object marker) {
        boolean ignore = (mask & 2) == 0 && ignoreCase;
        return text.regionMatches(ignore, 0, prefix, 0, prefix.length());
    }
}
