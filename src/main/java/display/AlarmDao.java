package display;

import android.util.Patterns;

/**
 * Tells whether a text is a web address (the clipboard dialog offers to save it as a link).
 */
public class AlarmDao {

    public static boolean isValidUrl(String url) {
        return url != null && Patterns.WEB_URL.matcher(url.trim()).matches();
    }
}
