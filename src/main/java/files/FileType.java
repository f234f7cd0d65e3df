package files;

/**
 * The app's folders under its storage root (FileDirs), one per kind of file.
 */
public enum FileType {
    TYPE_RESOURCE("resource"),
    TYPE_BACKUP("backup"),
    TYPE_COVER("cover"),
    TYPE_FONT("font"),
    TYPE_LOG("log"),
    TYPE_TEMP("temp"),
    TYPE_USER_INFO("userInfo");

    private final String dirName;

    FileType(String dirName) {
        this.dirName = dirName;
    }

    public String getDirName() {
        return dirName;
    }
}
