/*
 * A serializable notebook record whose fields map one to one onto JSON keys of the same name
 * through Gson annotations. toJson4 turns an instance into JSON using the app-wide Gson object
 * from GsonUtil. The fields hold a local id and a server id, a name, two timestamps, three cover
 * strings, sort and flag integers and an extension slot. The initialisers give orderBy 1, and
 * defaultBook and bookType 0, for new instances. Because the class has a no-argument constructor,
 * Gson also keeps these values when the JSON lacks those keys.
 */
package com.melvoza.obvabex.module.notebook.model;

import app.util.GsonUtil;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 笔记本
 */

public class NoteBook implements Serializable {

    /**
     * Local id, kept apart from serverId; nothing in this class links or derives one from the
     * other.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("createTime")
    private long createTime;
    @SerializedName("modifyTime")
    private long modifyTime;
    @SerializedName("open")
    private int open;
    @SerializedName("orderBy")
    private int orderBy = 1; // 排序方式
    @SerializedName("readPassword")
    private int readPassword;
    @SerializedName("defaultBook")
    private int defaultBook = 0;
    @SerializedName("systemCover")
    private String systemCover;
    /**
     * customCover and serverCustomCover are independent strings; setting one never touches the
     * other or systemCover.
     */
    @SerializedName("customCover")
    private String customCover;
    @SerializedName("serverCustomCover")
    private String serverCustomCover;
    @SerializedName("serverId")
    private int serverId;
    @SerializedName("extensionFunction")
    private String extensionFunction;
    @SerializedName("extensionFunctionType")
    private int extensionFunctionType;
    @SerializedName("bookType")
    private int bookType = 0;

    /**
     * Static so it can be called on any instance. The output follows the shared Gson instance's
     * settings, so whether null cover strings appear as keys depends on how GsonUtil configured
     * it.
     */
    public static String toJson4(NoteBook noteBook) {
        return GsonUtil.getInstance().getGson().toJson(noteBook);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public void setReadPassword(int readPassword) {
        this.readPassword = readPassword;
    }

    public void setServerCustomCover(String serverCustomCover) {
        this.serverCustomCover = serverCustomCover;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setSystemCover(String systemCover) {
        this.systemCover = systemCover;
    }

    public int getBookType() {
        return bookType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCustomCover() {
        return customCover;
    }

    public int getDefaultBook() {
        return defaultBook;
    }

    public int getId() {
        return id;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getName() {
        return name;
    }

    public int getOpen() {
        return open;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public int getReadPassword() {
        return readPassword;
    }

    public String getServerCustomCover() {
        return serverCustomCover;
    }

    public int getServerId() {
        return serverId;
    }

    public String getSystemCover() {
        return systemCover;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCustomCover(String customCover) {
        this.customCover = customCover;
    }

    public void setDefaultBook(int defaultBook) {
        this.defaultBook = defaultBook;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
