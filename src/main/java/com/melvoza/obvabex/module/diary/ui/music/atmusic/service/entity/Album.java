/*
 * Pairs an album name with a list of ImagePathMap entries. The setter stores the caller's list
 * reference as given, and the list stays null until it is set.
 */
package com.melvoza.obvabex.module.diary.ui.music.atmusic.service.entity;

import java.util.List;

public class Album {
    private String albumName;
    private List<ImagePathMap> imagePathMap;

    public String getAlbumName() {
        return albumName;
    }

    public List<ImagePathMap> getImagePathMap() {
        return imagePathMap;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setImagePathMap(List<ImagePathMap> imagePathMap) {
        this.imagePathMap = imagePathMap;
    }
}
