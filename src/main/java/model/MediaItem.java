package model;

import java.io.Serializable;

/**
 * Plain serializable holder for one media file; selected starts as false.
 */
public class MediaItem implements Serializable {
    public String path;
    public long timestamp;
    public boolean selected = false;
    public boolean checked;
    /** A video rather than a picture. */
    public boolean video;
    /** Size in bytes the picture is compressed to at most (0: no limit). */
    public long size;
}
