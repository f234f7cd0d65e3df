/*
 * Links a lesson, by local and server id, to a level, with its own ids, a delete flag and
 * timestamps, mapped by Gson through the annotated fields. No constructor is declared, so every
 * field starts at 0, and each setter returns this for chaining.
 */
package com.melvoza.obvabex.module.drawer.education.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LearningStageLesson implements Serializable {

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
    @SerializedName("level")
    private int level;
    @SerializedName("serverId")
    private int serverId;
    @SerializedName("updateTime")
    private long updateTime;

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

    /**
     * Compares lessonId, serverId, level and deleteFlag only, so id, lessonServerId and the
     * timestamps do not affect equality; instanceof lets subclasses match.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof LearningStageLesson) {
            LearningStageLesson lesson = (LearningStageLesson) o;
            return lessonId == lesson.lessonId && serverId == lesson.serverId && level == lesson.level
                    && deleteFlag == lesson.deleteFlag;
        }
        return false;
    }

    /**
     * Combines the four fields equals uses in the usual base-31 form: for lessonId 2, serverId 3,
     * level 1 and deleteFlag 0 it gives ((2*31+3)*31+1)*31+0 = 62496. Large values wrap around in
     * int arithmetic, which changes only the hash value.
     */
    @Override
    public int hashCode() {
        return ((lessonId * 31 + serverId) * 31 + level) * 31 + deleteFlag;
    }

    public int getLessonServerId() {
        return lessonServerId;
    }

    public int getLevel() {
        return level;
    }

    public int getServerId() {
        return serverId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public LearningStageLesson setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
        return this;
    }

    public LearningStageLesson setId(int id) {
        this.id = id;
        return this;
    }

    public LearningStageLesson setInsertTime(long insertTime) {
        this.insertTime = insertTime;
        return this;
    }

    public LearningStageLesson setLessonId(int lessonId) {
        this.lessonId = lessonId;
        return this;
    }

    public LearningStageLesson setLessonServerId(int lessonServerId) {
        this.lessonServerId = lessonServerId;
        return this;
    }

    public LearningStageLesson setLevel(int level) {
        this.level = level;
        return this;
    }

    public LearningStageLesson setServerId(int serverId) {
        this.serverId = serverId;
        return this;
    }

    public LearningStageLesson setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }
}
