/*
 * A serializable lesson record whose fields Gson fills from the JSON keys named in
 * @SerializedName. Setters return this so calls can be chained. Equality and hashing use only id
 * and serverId. The two timestamp getters report the current clock when no positive time is
 * stored.
 */
package com.melvoza.obvabex.module.drawer.education.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Lesson implements Serializable {


    /**
     * Stays null when the JSON has no such key. copyFrom needs it non-null on the source, because
     * building an ArrayList from null throws NullPointerException.
     */
    @SerializedName("learningStageLessons")
    private List<LearningStageLesson> learningStageLessons;

    @SerializedName("color")
    private String color;

    @SerializedName("name")
    private String name;

    @SerializedName("deleteFlag")
    private long deleteFlag;

    @SerializedName("id")
    private int id;

    @SerializedName("serverId")
    private int serverId;

    @SerializedName("type")
    private int type;

    @SerializedName("insertTime")
    private long insertTime;

    @SerializedName("updateTime")
    private long updateTime;

    public String getColor() {
        return color;
    }


    public long getDeleteFlag() {
        return deleteFlag;
    }


    public int getId() {
        return id;
    }


    public long getInsertTime() {
        // A stored value of zero or less yields System.currentTimeMillis() at call time, so
        // repeated calls on an unset lesson return different values. getUpdateTime works the same
        // way.
        return insertTime <= 0 ? System.currentTimeMillis() : insertTime;
    }

    @Override
    public boolean equals(Object o) {
        // The getClass comparison means an instance of a subclass never equals a plain Lesson.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Lesson lesson = (Lesson) o;
        // Name, color, type, times and the stage list are ignored, so two lessons with id 5 and
        // serverId 0 are equal even if their names differ.
        return id == lesson.id && serverId == lesson.serverId;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal lessons hash alike. For example, id 2
        // and serverId 7 give 31*2+7 = 69. Overflow wraps and stays consistent.
        return 31 * id + serverId;
    }

    public List<LearningStageLesson> getLearningStageLessons() {
        return learningStageLessons;
    }


    public String getName() {
        return name;
    }


    public int getServerId() {
        return serverId;
    }


    public int getType() {
        return type;
    }


    public long getUpdateTime() {
        return updateTime <= 0 ? System.currentTimeMillis() : updateTime;
    }

    /**
     * Copies the raw timestamps, not the clock values the getters substitute. The list is a new
     * ArrayList, so adding or removing on either side does not affect the other, but both share
     * the same elements.
     */
    public Lesson copyFrom(Lesson mLesson) {
        this.id = mLesson.id;
        this.serverId = mLesson.serverId;
        this.type = mLesson.type;
        this.name = mLesson.name;
        this.color = mLesson.color;
        this.insertTime = mLesson.insertTime;
        this.updateTime = mLesson.updateTime;
        this.deleteFlag = mLesson.deleteFlag;
        this.learningStageLessons = new ArrayList<>(mLesson.learningStageLessons);
        return this;
    }

    public Lesson setColor(String color) {
        this.color = color;
        return this;
    }

    public Lesson setDeleteFlag(long deleteFlag) {
        this.deleteFlag = deleteFlag;
        return this;
    }

    public Lesson setId(int id) {
        this.id = id;
        return this;
    }

    public Lesson setInsertTime(long insert_time) {
        this.insertTime = insert_time;
        return this;
    }

    public Lesson setLearningStageLessons(List<LearningStageLesson> learningStageLessons) {
        // Keeps the caller's list reference without copying, so the caller's later changes show
        // here.
        this.learningStageLessons = learningStageLessons;
        return this;
    }

    public Lesson setName(String name) {
        this.name = name;
        return this;
    }

    public Lesson setServerId(int server_id) {
        this.serverId = server_id;
        return this;
    }

    public Lesson setType(int type) {
        this.type = type;
        return this;
    }

    public Lesson setUpdateTime(long update_time) {
        this.updateTime = update_time;
        return this;
    }
}
