/*
 * Serializable wrapper that pairs a list of PhotoAlbum records with one timestamp, filled by Gson;
 * it has no accessors.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PhotoAlbumItem implements Serializable{

    private static final long serialVersionUID = -7331144119555221952L;
    @SerializedName("PhotoAlbum")
    private List<PhotoAlbum> PhotoAlbum;//相册集合
    @SerializedName("insertTime")
    private long insertTime;//时间戳

}
