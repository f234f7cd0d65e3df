package com.melvoza.obvabex.module.todolist.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：一个TodoList有多个Todo
 */
public class TodoList implements Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("todos")
    private List<Todo> todos;
    @SerializedName("serverNoteId")
    private int serverNoteId;
    @SerializedName("userId")
    private int userId;
    @SerializedName("title")
    private String title;
    @SerializedName("modifyTime")
    private long modifyTime;
    @SerializedName("noteId")
    private int noteId;
    @SerializedName("serverId")
    private int serverId;
    @SerializedName("createTime")
    private long createTime;

    public long getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public int getNoteId() {
        return noteId;
    }

    public int getServerId() {
        return serverId;
    }

    public int getServerNoteId() {
        return serverNoteId;
    }

    public String getTitle() {
        return title;
    }

    public List<Todo> getTodos() {
        return todos;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    /**
     * Second name for setNoteId; both write the same noteId field.
     */
    public void setNotesId(int noteId) {
        setNoteId(noteId);
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    /**
     * Second name for setServerId, writing serverId only; serverNoteId is set separately by
     * setServerNoteId.
     */
    public void setSid(int serverId) {
        setServerId(serverId);
    }

    public void setServerNoteId(int serverNoteId) {
        this.serverNoteId = serverNoteId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTodos(List<Todo> todos) {
        this.todos = todos;
    }
}
