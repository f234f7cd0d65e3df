/*
 * Holds a background-music entry with an id, a song name and a music style. Only the name and the
 * style have getters, and Gson fills the private fields reflectively from JSON.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 背景音乐
 */
public class Bg_Music implements Serializable {
    @SerializedName("id")
    private int id;
    /**
     * 歌名
     */
    @SerializedName("songName")
    private String songName;
    /**
     * 曲风
     */
    @SerializedName("musicStyle")
    private String musicStyle;


    public String getMusicStyle() {
        return musicStyle;
    }


    public String getSongName() {
        return songName;
    }

}
