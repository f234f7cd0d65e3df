package app.display;

import android.util.Patterns;

/** Tells whether a text is a web address as a whole (with or without its scheme). */
public class UrlUtils {

    public static boolean isUrl(String text) {
        return text != null && Patterns.WEB_URL.matcher(text.trim()).matches();
    }
}
