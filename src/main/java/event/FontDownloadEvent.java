package event;

import java.io.File;

/**
 * Progress of a font download: status 1 done, 2 failed, 3 in progress.
 */
public class FontDownloadEvent {
    public int type;
    public int status;
    public File file;
    public String fontName;
    public String message;
    public int position;
    public float progress;
}
