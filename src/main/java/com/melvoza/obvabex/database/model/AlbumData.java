/*
 * A serializable holder for an album's title, summary, cover, photo list and a count, with two
 * extra getters that expose the count and the photo list under reminder-result names.
 */
package com.melvoza.obvabex.database.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumData implements Serializable {
    private int count;
    private String cover;
    private String title;  //相册名字
    private String summary; //相册简述
    /**
     * Starts as an empty list, so getPhotos and getDates return a non-null list until setPhotos is
     * given null.
     */
    private List<String> photos =  new ArrayList<>();
    public AlbumData(){

    }
    public String getSummary() {
        return summary;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public String getCover() {
        return cover;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** As a reminder parse result: the repeat type (count). */
    public int getType() {
        // Returns the same count field that getCount returns.
        return count;
    }

    /** As a reminder parse result: the dates found (photos). */
    public List<String> getDates() {
        // Returns the same list object as getPhotos, so a change made through either one shows in
        // both.
        return photos;
    }
}
