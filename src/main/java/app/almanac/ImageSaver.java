/*
 * Writes a Bitmap to a file path in the given format and quality. It returns true only when
 * compress succeeded and the stream flushed and closed; any throwable is printed and reported as
 * false.
 */
package app.almanac;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

public final class ImageSaver {

    public static final boolean saveBitmap(String saveFilePath, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        boolean saved;
        try {
            FileOutputStream fos = new FileOutputStream(saveFilePath);
            boolean compressed = bitmap.compress(format, quality, fos);
            fos.flush();
            fos.close();
            saved = compressed;
        } catch (Throwable e) {
            e.printStackTrace();
            saved = false;
        }

        return saved;
    }

    private ImageSaver() {
    }

    static {
        new ImageSaver();
    }

}
