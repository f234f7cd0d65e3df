/*
 * Serializable record that ties a WelraRex id to a diary id and its chapter text, holding local
 * ids alongside server-prefixed ids plus a sortTime. Gson reads and writes it under keys equal to
 * the field names. setDiaryChapter and setSortTime return this so they can be chained, while every
 * other setter returns void.
 */
package com.melvoza.obvabex.module.welrarex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Diary_WelraRex implements Serializable {
    @SerializedName("welraRexId")
    private int welraRexId;
    @SerializedName("diaryChapter")
    private String diaryChapter;
    @SerializedName("diaryId")
    private int diaryId;
    @SerializedName("id")
    private int id;
    /**
     * Three server-prefixed ids kept separate from the local ids above; each stays 0 until it is
     * set or read from JSON.
     */
    @SerializedName("serverWelraRexId")
    private int serverWelraRexId;
    @SerializedName("serverDiaryId")
    private int serverDiaryId;
    @SerializedName("serverId")
    private int serverId;
    @SerializedName("sortTime")
    private long sortTime;

    public int getWelraRexId() {
        return this.welraRexId;
    }

    public String getDiaryChapter() {
        return this.diaryChapter;
    }

    public int getDiaryId() {
        return this.diaryId;
    }

    public int getId() {
        return this.id;
    }

    public int getServerWelraRexId() {
        return this.serverWelraRexId;
    }

    public int getServerDiaryId() {
        return this.serverDiaryId;
    }

    public int getServerId() {
        return this.serverId;
    }

    public long getSortTime() {
        return this.sortTime;
    }

    public void setWelraRexId(int welraRexId) {
        this.welraRexId = welraRexId;
    }

    /**
     * Returns this for chaining, e.g. new Diary_WelraRex().setDiaryChapter(c).setSortTime(t) fills
     * both fields in one expression.
     */
    public Diary_WelraRex setDiaryChapter(String diaryChapter) {
        this.diaryChapter = diaryChapter;
        return this;
    }

    public void setDiaryId(int diaryId) {
        this.diaryId = diaryId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setServerWelraRexId(int serverWelraRexId) {
        this.serverWelraRexId = serverWelraRexId;
    }

    public void setServerDiaryId(int serverDiaryId) {
        this.serverDiaryId = serverDiaryId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    /**
     * sortTime is a long and stays 0 until set, so unsorted records share that value.
     */
    public Diary_WelraRex setSortTime(long sortTime) {
        this.sortTime = sortTime;
        return this;
    }
}
