/*
 * Holds a book record tied to a class schedule and a lesson, each by local and server id, with
 * local and server cover values, a state, a type and timestamps, mapped by Gson through the
 * annotated fields. No constructor is declared, so a new instance has all numbers at 0 and both
 * cover strings null. Identity rests on the local id alone, and most setters return this for
 * chaining.
 */
package com.melvoza.obvabex.module.drawer.education.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EducationBook implements Serializable {

    @SerializedName("classScheduleId")
    private int classScheduleId;
    @SerializedName("classScheduleServerId")
    private int classScheduleServerId;
    @SerializedName("cover")
    private String cover;
    @SerializedName("coverServer")
    private String coverServer;
    @SerializedName("deleteFlag")
    private int deleteFlag;
    @SerializedName("id")
    private int id;
    @SerializedName("insertTime")
    private long insertTime;
    @SerializedName("lessonId")
    private int lessonId;
    @SerializedName("lessonServerId")
    private int lessonServerId;

    @SerializedName("serverId")
    private int serverId;
    @SerializedName("state")
    private int state;
    @SerializedName("type")
    private int type;
    @SerializedName("updateTime")
    private long updateTime;
    public int getClassScheduleId() {
        return classScheduleId;
    }

    public EducationBook setLessonServerId(int lessonServerId) {
        this.lessonServerId = lessonServerId;
        return this;
    }

    public EducationBook setServerId(int serverId) {
        this.serverId = serverId;
        return this;
    }

    public EducationBook setState(int state) {
        this.state = state;
        return this;
    }

    public EducationBook setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Returns nothing, unlike most setters here, so it must be called as a separate statement
     * rather than inside a chain; setInsertTime works the same way.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getClassScheduleServerId() {
        return classScheduleServerId;
    }

    public String getCover() {
        return cover;
    }

    public String getCoverServer() {
        return coverServer;
    }

    /**
     * Only the local id is compared, so two books with different covers or server ids but the same
     * id are equal, and two unsaved books that both still have id 0 are equal too; instanceof lets
     * subclasses match.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof EducationBook) && ((EducationBook) o).getId() == getId();
    }

    /**
     * Uses the id itself as the hash, which fits equals because that compares nothing else.
     */
    @Override
    public int hashCode() {
        return getId();
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public int getId() {
        return id;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public int getLessonId() {
        return lessonId;
    }

    public int getLessonServerId() {
        return lessonServerId;
    }
    public int getServerId() {
        return serverId;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public EducationBook setClassScheduleId(int classScheduleId) {
        this.classScheduleId = classScheduleId;
        return this;
    }

    public EducationBook setClassScheduleServerId(int classScheduleServerId) {
        this.classScheduleServerId = classScheduleServerId;
        return this;
    }

    public EducationBook setCover(String cover) {
        this.cover = cover;
        return this;
    }

    public EducationBook setCoverServer(String coverServer) {
        this.coverServer = coverServer;
        return this;
    }

    public EducationBook setId(int id) {
        this.id = id;
        return this;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public EducationBook setLessonId(int lessonId) {
        this.lessonId = lessonId;
        return this;
    }

}
