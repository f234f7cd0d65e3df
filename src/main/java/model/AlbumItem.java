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

    /** The editors' name for isHd: the original picture is kept. */
    public boolean isOriginal() {
        return hd;
    }

    public String getPath() {
        return file != null ? file.getAbsolutePath() : getName();
    }

    /** The compression level for this picture: the largest size when kept in full quality. */
    public int getCompressOption() {
        return hd ? 1 : 3;
    }

    /** Kept in full quality (the picker's original-image choice). */
    public boolean getQuality() {
        return hd;
    }

    public boolean isImage() {
        return isImageFile();
    }

    public boolean isVideo() {
        return isVideoFile();
    }

    /** Neither an image nor a video (a document or text material). */
    public boolean isOther() {
        return !isImageFile() && !isVideoFile();
    }

    /** The clockwise rotation, in degrees, that the image file's EXIF data asks for. */
    public int getOrientation() {
        try {
            switch (new android.media.ExifInterface(file.getAbsolutePath()).getAttributeInt(
                    android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL)) {
                case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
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
