/*
 * Describes one diary song for Gson, with fixed JSON keys for its source flag, ids, name, picture,
 * singer, client and server names and duration. Only sourceFlag and songName come through the
 * constructor. The singer, client and server names are public fields that callers may also change
 * directly.
 */
package com.melvoza.obvabex.module.diary.ui.music.entity;

import com.google.gson.annotations.SerializedName;

public class YjDiaryMusic {

    @SerializedName("sourceFlag")
    private int sourceFlag;

    @SerializedName("songId")
    private String songId;

    @SerializedName("categoryId")
    private String categoryId;

    /**
     * 歌曲名称
     */
    @SerializedName("songName")
    public String songName;

    @SerializedName("picUrl")
    private String picUrl;

    /**
     * 歌手
     */
    @SerializedName("singer")
    public String singer;

    /**
     * These two fields are public and also have setters, so either route changes the same value
     * that is serialized.
     */
    @SerializedName("clientName")
    public String clientName;

    @SerializedName("serverName")
    public String serverName;
    /**
     * 歌曲时长
     */
    @SerializedName("songDuration")
    private int songDuration;

    /**
     * Only sourceFlag and songName are set here. songId, categoryId, picUrl and songDuration have
     * no setters, so they stay null or zero unless Gson fills them. Duration is an int, unlike the
     * string duration in Datainfo.
     */
    public YjDiaryMusic(int sourceFlag, String songName) {
        this.sourceFlag = sourceFlag;
        this.songName = songName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getClientName() {
        return clientName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getServerName() {
        return serverName;
    }

    public String getSinger() {
        return singer;
    }

    public String getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public int getSourceFlag() {
        return sourceFlag;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
