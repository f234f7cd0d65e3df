package com.melvoza.obvabex.utils.resource;

/**
 * FileUtils under the name some screens use, with their names for a new resource file's path and
 * the server folders of uploads.
 */
public class ResourceUtils extends FileUtils {

    public static String createFilePath(String suffix) {
        return createResourcePath(suffix);
    }

    public static String getImagePathPrefix() {
        return getImagesDatePath();
    }

    public static String getVideoPathPrefix() {
        return getVideoDatePath();
    }
}
