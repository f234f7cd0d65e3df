package fileio;

import java.io.File;

/**
 * Folder helpers: remove a folder with everything in it, and make one (with its parents).
 */
public class FileHelper {

    /** Deletes the folder and its contents; true when nothing is left at the path. */
    public static boolean deleteDirectory(String path) {
        deleteRecursively(new File(path));
        return !new File(path).exists();
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /** Makes the folder and its missing parents; true when it exists afterwards. */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
