package app.util;

/**
 * Escapes text for a single-quoted JavaScript string in a javascript: URL (the diary pages'
 * function arguments): backslash, quotes, line breaks and the URL's percent sign.
 */
public class JsEscapeUtils {

    public static String escape(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': out.append("\\\\"); break;
                case '\'': out.append("\\'"); break;
                case '"': out.append("\\\""); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\u2028': out.append("\\u2028"); break;
                case '\u2029': out.append("\\u2029"); break;
                case '%': out.append("\\x25"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
