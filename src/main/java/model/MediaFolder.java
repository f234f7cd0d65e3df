/*
 * A named folder of media items; children starts as an empty list.
 */
package model;

import java.util.ArrayList;

public class MediaFolder {
    public String name;
    public ArrayList<MediaItem> children = new ArrayList<>();
}
