package files;

import android.content.Context;
import android.os.Environment;

import com.melvoza.obvabex.App;

import java.io.File;

/**
 * The app's storage root (App.initSdks sets it to the external files dir's "ToDayNote"), its
 * folders by FileType, and the public folders pictures are copied to for the gallery.
 */
public final class FileDirs {
    private static String rootPath;

    private FileDirs() {
    }

    public static void init(Context context, String path) {
        rootPath = path;
        new File(path).mkdirs();
    }

    private static File root() {
        if (rootPath == null) {
            return new File(App.getInstance().getExternalFilesDir(null), "ToDayNote");
        }
        return new File(rootPath);
    }

    /** The folder of a type, created when missing. */
    public static String getPath(FileType type) {
        File dir = new File(root(), type.getDirName());
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getFilePath(String fileName, FileType type) {
        return getPath(type) + File.separator + fileName;
    }

    /** Where photos and videos taken in the app are written. */
    public static File getMediaDir() {
        File dir = new File(root(), "media");
        dir.mkdirs();
        return dir;
    }

    /** The public camera folder (DCIM), scanned by gallery apps. */
    public static File getBaseDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    public static File getExternalDir() {
        return getBaseDir();
    }

    /** The public pictures folder. */
    public static File getPictureDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }
}
