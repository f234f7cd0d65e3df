package storage;

import java.io.File;

import files.FileDirs;
import files.FileType;

/**
 * The app's storage root: the folder FileDirs keeps its typed folders in.
 */
public class StorageUtil {

    public static String getStorageRoot() {
        return new File(FileDirs.getPath(FileType.TYPE_BACKUP)).getParent();
    }
}
