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
}
