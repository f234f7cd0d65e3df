package types;

import android.text.TextUtils;

/** The kinds of a favourite's content items, by their type names. */
public final class FavoriteTypeUtils {

    private FavoriteTypeUtils() {
    }

    public static boolean isVoice(String type) {
        return TextUtils.equals(type, "voice");
    }

    public static boolean isText(String type) {
        return TextUtils.equals(type, "text");
    }

    public static boolean isMark(String type) {
        return TextUtils.equals(type, "mark");
    }

    /** A picture item (type "photo"). */
    public static boolean isImage(String type) {
        return TextUtils.equals(type, "photo");
    }

    public static boolean isVideo(String type) {
        return TextUtils.equals(type, "video");
    }
}
