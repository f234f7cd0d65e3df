/*
 * Groups one item's identifier with its Datainfo details, its Album and a list of Artists, joining
 * those entity types into a single record. Each part stays null until its setter runs.
 */
package com.melvoza.obvabex.module.diary.ui.music.atmusic.service.entity;

import java.util.List;

public class HttpStationItem {

    private String itemID;
    private Datainfo datainfo;
    private Album album;
    /**
     * The list is stored as the caller passes it, so later changes to that list show through
     * getArtists.
     */
    private List<Artists> artists;

    public String getItemID() {
        return itemID;
    }

    public Datainfo getDatainfo() {
        return datainfo;
    }

    public Album getAlbum() {
        return album;
    }

    public List<Artists> getArtists() {
        return artists;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public void setDatainfo(Datainfo datainfo) {
        this.datainfo = datainfo;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public void setArtists(List<Artists> artists) {
        this.artists = artists;
    }
}
