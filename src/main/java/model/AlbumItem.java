package model;

import android.text.TextUtils;

import com.melvoza.obvabex.utils.resource.FileUtils;

import java.io.File;

/**
 * Built from either a name or a file; the other field stays null.
 */
public class AlbumItem {
    private String name;
    private boolean selected;
    private File file;
    private boolean hd;

    public AlbumItem(String name) {
        this.name = name;
    }

    public AlbumItem(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Whether the picked image is to be kept in full quality. */
    public boolean isHd() {
        return hd;
    }

    public void setHd(boolean hd) {
        this.hd = hd;
    }

    public boolean isImageFile() {
        return this.file != null && FileUtils.isImage(this.file.getAbsolutePath());
    }

    public boolean isVideoFile() {
        return this.file != null && FileUtils.isVideo(this.file.getAbsolutePath());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AlbumItem) {
            boolean result = false;
            AlbumItem otherItem = (AlbumItem) o;
            if (!TextUtils.isEmpty(otherItem.name)) {
                result = otherItem.name.equals(this.name);
            }
            if (!result) {
                if (otherItem.file != null && otherItem.file.exists()) {
                    result = otherItem.file.equals(this.file);
                }
            }
            return result;
        }
        return false;
    }
}
