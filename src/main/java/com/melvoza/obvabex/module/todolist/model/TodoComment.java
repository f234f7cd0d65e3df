package com.melvoza.obvabex.module.todolist.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TodoComment implements Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("serverId")
    private int serverId;
    @SerializedName("createTime")
    private long createTime;
    @SerializedName("modifyTime")
    private long modifyTime;
    @SerializedName("content")
    private String content;
    /**
     * This and serverTodoId are not tied together. Changing one leaves the other as it was.
     */
    @SerializedName("todoId")
    private int todoId;
    @SerializedName("serverTodoId")
    private int serverTodoId;

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public int getServerId() {
        return serverId;
    }

    public int getServerTodoId() {
        return serverTodoId;
    }

    public int getTodoId() {
        return todoId;
    }

    public void setContent(String content) {
        this.content = content;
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

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setServerTodoId(int serverTodoId) {
        this.serverTodoId = serverTodoId;
    }

    public void setTodoId(int todoId) {
        this.todoId = todoId;
    }
}
