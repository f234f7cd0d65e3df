package da;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines (App hands it Timber's errors) to a file a day in the configured folder.
 */
public final class FileLogger {
    private static FileLoggerConfig config;

    private FileLogger() {
    }

    public static void init(FileLoggerConfig loggerConfig) {
        config = loggerConfig;
    }

    public static synchronized void log(int priority, String tag, String message, Throwable t) {
        if (config == null || config.getLogDir() == null) {
            return;
        }
        File dir = new File(config.getLogDir());
        dir.mkdirs();
        Date now = new Date();
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            out.println(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " "
                    + priority + "/" + tag + ": " + message);
            if (t != null) {
                t.printStackTrace(out);
            }
        } catch (IOException e) {
            Log.w("FileLogger", e);
        }
    }
}
