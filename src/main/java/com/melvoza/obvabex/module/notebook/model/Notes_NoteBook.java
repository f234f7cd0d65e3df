/*
 * A serializable link record that places a note in a notebook. It stores both local ids (noteId,
 * noteBookId) and their server-side counterparts, plus its own local and server ids. It also
 * carries a chapter name as plain text and a sort timestamp. The fields map to JSON keys of the
 * same name through Gson annotations. Only setNoteChapter and setSortTime return this, so only
 * those two can be chained; the remaining setters return void.
 */
package com.melvoza.obvabex.module.notebook.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 笔记与笔记本关联关系
 */

public class Notes_NoteBook implements Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("noteId")
    private int noteId;
    @SerializedName("noteBookId")
    private int noteBookId;
    /**
     * A chapter name as a bare string, the same kind of value NoteChapter wraps in its chapter
     * field. Null is allowed and is not checked.
     */
    @SerializedName("noteChapter")
    private String noteChapter;
    /**
     * A long timestamp used to order links; nothing here fills it automatically, so it stays 0
     * until setSortTime is called.
     */
    @SerializedName("sortTime")
    private long sortTime;
    @SerializedName("serverId")
    private int serverId;
    @SerializedName("serverNoteId")
    private int serverNoteId;
    @SerializedName("serverNoteBookId")
    private int serverNoteBookId;

    public int getId() {
        return id;
    }

    public int getNoteBookId() {
        return noteBookId;
    }

    public String getNoteChapter() {
        return noteChapter;
    }

    public int getNoteId() {
        return noteId;
    }

    public int getServerId() {
        return serverId;
    }

    public int getServerNoteBookId() {
        return serverNoteBookId;
    }

    public int getServerNoteId() {
        return serverNoteId;
    }

    public long getSortTime() {
        return sortTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNoteBookId(int noteBookId) {
        this.noteBookId = noteBookId;
    }

    /**
     * Returns this so a link can be built in one expression, e.g.
     * link.setNoteChapter(c).setSortTime(t).
     */
    public Notes_NoteBook setNoteChapter(String noteChapter) {
        this.noteChapter = noteChapter;
        return this;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setServerNoteBookId(int serverNoteBookId) {
        this.serverNoteBookId = serverNoteBookId;
    }

    public void setServerNoteId(int serverNoteId) {
        this.serverNoteId = serverNoteId;
    }

    public Notes_NoteBook setSortTime(long sortTime) {
        this.sortTime = sortTime;
        return this;
    }
}
