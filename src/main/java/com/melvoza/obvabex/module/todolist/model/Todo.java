package com.melvoza.obvabex.module.todolist.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import app.ui2.StringUtils;

/**
 * 描述：todolist的todo
 */
public class Todo implements Serializable, MultiItemEntity {

    public static final int TYPE_FLAG = 2;

    /**
     * Read as a time threshold by isBlank, where 0 or less counts as unset.
     */
    @SerializedName("customDateTime")
    private long customDateTime;
    @SerializedName("status")
    private int status;
    /**
     * isBlank treats the values 0 and 3 the same way as a missing date.
     */
    @SerializedName("normalType")
    private int normalType;
    @SerializedName("content")
    private String content;
    @SerializedName("voiceFileName")
    private String voiceFileName;
    @SerializedName("voiceDuration")
    private long voiceDuration;
    @SerializedName("priorityLevel")
    private int priorityLevel;
    @SerializedName("normalDateTime")
    private long normalDateTime;
    @SerializedName("childTodos")
    private List<Todo> childTodos;
    @SerializedName("todoListId")
    private int todoListId;
    @SerializedName("parentId")
    private int parentId;
    @SerializedName("id")
    private int id;
    @SerializedName("todoComments")
    private List<TodoComment> todoComments;
    @SerializedName("modifyTime")
    private long modifyTime;
    @SerializedName("textColor")
    private String textColor;
    @SerializedName("fontName")
    private String fontName;
    /**
     * Server-side counterpart of id; setId and setServerId write separately, so either can still
     * be 0 while the other is set.
     */
    @SerializedName("serverId")
    private int serverId;
    @SerializedName("serverTodoListId")
    private int serverTodoListId;
    @SerializedName("serverParentId")
    private int serverParentId;
    @SerializedName("serverVoiceFileName")
    private String serverVoiceFileName;
    @SerializedName("createTime")
    private long createTime;

    @Override
    public int getItemType() {
        return TYPE_FLAG;
    }

    public String getVoiceFileName() {
        return voiceFileName;
    }

    public boolean isBlank() {
        return (this.customDateTime <= 0 || this.normalDateTime <= 0 || this.normalType == 0 || this.normalType == 3)
                && (StringUtils.isEmpty(this.content) && StringUtils.isEmpty(this.voiceFileName));
    }

    public void setChildTodos(List<Todo> childTodos) {
        this.childTodos = childTodos;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCustomDateTime(long customDateTime) {
        this.customDateTime = customDateTime;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setNormalDateTime(long normalDateTime) {
        this.normalDateTime = normalDateTime;
    }

    public void setNormalType(int normalType) {
        this.normalType = normalType;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setPriorityLevel(int priorityLevel) {
        this.priorityLevel = priorityLevel;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setServerParentId(int serverParentId) {
        this.serverParentId = serverParentId;
    }

    public void setServerTodoListId(int serverTodoListId) {
        this.serverTodoListId = serverTodoListId;
    }

    public void setServerVoiceFileName(String serverVoiceFileName) {
        this.serverVoiceFileName = serverVoiceFileName;
    }

    public void setStatus(int status) {
        // Any input below 1 (0, -4) stores 0, and any input of 1 or more (1, 7) stores 1. Gson
        // fills fields directly by reflection, so a status read from JSON is not clamped.
        this.status = status < 1 ? 0 : 1;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTodoComments(List<TodoComment> todoComments) {
        this.todoComments = todoComments;
    }

    public void setTodoListId(int todoListId) {
        this.todoListId = todoListId;
    }

    public void setVoiceDuration(long voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public void setVoiceFileName(String voiceFileName) {
        this.voiceFileName = voiceFileName;
    }

    public List<Todo> getChildTodos() {
        return childTodos;
    }

    public List<Todo> getChildren() {
        // Second name for getChildTodos; it returns the same list object, not a copy.
        return getChildTodos();
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getCustomDateTime() {
        return customDateTime;
    }

    public String getFontName() {
        return fontName;
    }

    public int getId() {
        return id;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public long getNormalDateTime() {
        return normalDateTime;
    }

    /** The time the todo is due at on a preset slot (today/tomorrow at a chosen part of the day). */
    public long getRemindTime() {
        return normalDateTime;
    }

    /** The custom date and time picked for the todo. */
    public long getDeadline() {
        return customDateTime;
    }

    public int getNormalType() {
        return normalType;
    }

    public int getParentId() {
        return parentId;
    }

    public int getPriorityLevel() {
        return priorityLevel;
    }

    public int getServerId() {
        return serverId;
    }

    public int getServerParentId() {
        return serverParentId;
    }

    public int getServerTodoListId() {
        return serverTodoListId;
    }

    public String getServerVoiceFileName() {
        return serverVoiceFileName;
    }

    public int getStatus() {
        return status;
    }

    public String getTextColor() {
        return textColor;
    }

    public List<TodoComment> getTodoComments() {
        return todoComments;
    }

    public int getTodoListId() {
        return todoListId;
    }

    public long getVoiceDuration() {
        return voiceDuration;
    }
}
