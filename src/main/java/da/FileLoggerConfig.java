package da;

/**
 * Where FileLogger writes: one file a day in the log folder.
 */
public class FileLoggerConfig {
    private final String logDir;

    public FileLoggerConfig(String logDir) {
        this.logDir = logDir;
    }

    public String getLogDir() {
        return logDir;
    }
}
