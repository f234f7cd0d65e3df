/*
 * Pairs a scanned file with a selection flag that starts false.
 */
package app.almanac;

import java.io.File;

public class FileEntry {
    public File file;

    public boolean selected;

    public FileEntry(File f) {
        this.file = f;
    }
}
