package app.crashlog;

import files.FileDirs;
import files.FileType;

/**
 * The folders the log and crash files go to.
 */
public final class CrashLogPaths {
    private static final CrashLogPaths INSTANCE = new CrashLogPaths();

    private CrashLogPaths() {
    }

    public static CrashLogPaths getInstance() {
        return INSTANCE;
    }

    public String getLogDir() {
        return FileDirs.getPath(FileType.TYPE_LOG);
    }
}
