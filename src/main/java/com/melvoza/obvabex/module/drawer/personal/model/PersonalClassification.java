/*
 * Describes one category node: ids, a title and icon name, the parent's id and title, a
 * default-data flag, timestamps and a delete flag, plus a public selected flag. Three constructors
 * build an empty object, a new category from given values, or a row read from a database cursor.
 * The first two stamp both times from the clock and leave id, serverId and deleteFlag at 0.
 * toString and getName return title, and getParentName returns parentTitle.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.util.CursorWrapper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PersonalClassification implements Serializable {

    @SerializedName("id")
    private long id; // 数据库ID

    @SerializedName("serverId")
    private long serverId; // 服务器ID

    @SerializedName("title")
    private String title; // 标题

    @SerializedName("titleIconName")
    private String titleIconName; // 标题icon名称

    /**
     * parentId and parentTitle are stored separately, and nothing here looks up the parent or
     * keeps the two in step.
     */
    @SerializedName("parentId")
    private long parentId; // 父类ID

    @SerializedName("parentTitle")
    private String parentTitle; // 父类名称

    @SerializedName("hasDefault")
    private int hasDefault; // 是否含有默认数据

    @SerializedName("modifyTime")
    private long modifyTime; // 修改时间

    @SerializedName("deleteFlag")
    private int deleteFlag; // 删除标记

    @SerializedName("createTime")
    private long createTime; // 创建时间

    /**
     * This field is public and no constructor sets it, so it starts false. It has no
     * SerializedName, so Gson's default naming uses the key selected.
     */
    public boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * 服务器ID
     *
     * @return 服务器ID
     */
    public long getServerId() {
        return serverId;
    }

    /**
     * 标题
     *
     * @return 标题
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** 标题icon名称 */
    public String getTitleIconName() {
        return titleIconName;
    }

    /** 父级id */
    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    /** 是否含有默认数据 */
    public int getHasDefault() {
        return hasDefault;
    }

    public void setHasDefault(int hasDefault) {
        this.hasDefault = hasDefault;
    }

    /** 修改时间 */
    public long getModifyTime() {
        return modifyTime;
    }

    /** 删除标记 */
    public int getDeleteFlag() {
        return deleteFlag;
    }

    /** 创建时间 */
    public long getCreateTime() {
        return createTime;
    }

    public PersonalClassification() {
        this.createTime = System.currentTimeMillis();
        this.modifyTime = System.currentTimeMillis();
    }

    /**
     * hasDefault is passed through as an int with no range check.
     */
    public PersonalClassification(String title, String titleIconName, long parentId, String parentTitle, int hasDefault) {
        this.title = title;
        this.titleIconName = titleIconName;
        this.parentId = parentId;
        this.parentTitle = parentTitle;
        this.hasDefault = hasDefault;
        this.createTime = System.currentTimeMillis();
        this.modifyTime = System.currentTimeMillis();
    }

    /**
     * Reads ten named columns, including deleteFlag, which the other constructors leave at 0.
     */
    public PersonalClassification(CursorWrapper cursorWrapper) {
        this.id = cursorWrapper.getInt("id");
        this.serverId = cursorWrapper.getLong("serverId");
        this.title = cursorWrapper.getString("title");
        this.titleIconName = cursorWrapper.getString("titleIconName");
        this.parentId = cursorWrapper.getLong("parentId");
        this.parentTitle = cursorWrapper.getString("parentTitle");
        this.hasDefault = cursorWrapper.getInt("hasDefault");
        this.createTime = cursorWrapper.getLong("createTime");
        this.modifyTime = cursorWrapper.getLong("modifyTime");
        this.deleteFlag = cursorWrapper.getInt("deleteFlag");
    }

    /**
     * Returns title unchanged, so a category without a title gives null from toString.
     */
    @Override
    public String toString() {
        return title;
    }

    public String getName() {
        return title;
    }

    public String getParentName() {
        return parentTitle;
    }
}
