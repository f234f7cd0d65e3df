/*
 * Holds one lesson's entry inside a transcript: the lesson it refers to, the transcript text, a
 * summary and a list of resources, plus local and server ids linking it to its parent transcript.
 * Gson maps the annotated fields, and setters return this for chaining. equals and hashCode share
 * the same nine fields. hasContent decides whether the entry carries enough to count as filled in.
 */
package com.melvoza.obvabex.module.drawer.education.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class EduTranscriptItem implements Serializable {
    /**
     * Leaves eduTranscriptServerId, time, deleteFlag, insertTime and updateTime at 0; the resource
     * list is stored as given, null included.
     */
    public EduTranscriptItem(int id, int serverId, int eduTranscriptId, String transcript, int lessonId, int lessonServerId, String summary, List<EduTranscriptRes> resources) {
        this.id = id;
        this.serverId = serverId;
        this.eduTranscriptId = eduTranscriptId;
        this.transcript = transcript;
        this.lessonId = lessonId;
        this.lessonServerId = lessonServerId;
        this.summary = summary;
        this.resources = resources;
    }

    /**
     * Local id of the parent transcript; eduTranscriptServerId is its server-side counterpart.
     */
    @SerializedName("eduTranscriptId")
    private int eduTranscriptId;
    @SerializedName("eduTranscriptServerId")
    private int eduTranscriptServerId;
    @SerializedName("transcript")
    private String transcript;
    @SerializedName("lessonId")
    private int lessonId;
    @SerializedName("lessonServerId")
    private int lessonServerId;
    @SerializedName("id")
    private int id;
    @SerializedName("serverId")
    private int serverId;
    @SerializedName("summary")
    private String summary;
    /**
     * time is not part of equals or hashCode, and neither are deleteFlag, insertTime or
     * updateTime, so two entries differing only in these compare equal.
     */
    @SerializedName("time")
    private long time;
    @SerializedName("deleteFlag")
    private int deleteFlag;
    @SerializedName("insertTime")
    private long insertTime;
    @SerializedName("updateTime")
    private long updateTime;

    @SerializedName("resources")
    private List<EduTranscriptRes> resources;

    public int getLessonServerId() {
        return lessonServerId;
    }

    public EduTranscriptItem setLessonServerId(int lessonServerId) {
        this.lessonServerId = lessonServerId;
        return this;
    }

    public EduTranscriptItem setResources(List<EduTranscriptRes> resources) {
        this.resources = resources;
        return this;
    }

    public EduTranscriptItem setServerId(int serverId) {
        this.serverId = serverId;
        return this;
    }

    public EduTranscriptItem setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public EduTranscriptItem setTime(long time) {
        this.time = time;
        return this;
    }

    public EduTranscriptItem setTranscript(String transcript) {
        this.transcript = transcript;
        return this;
    }

    public EduTranscriptItem setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    /**
     * Starts with all ids and the lesson at 0 and the text, summary and resources null, so
     * hasContent on such an object returns false.
     */
    public EduTranscriptItem() {
        this(0, 0, 0, null, 0, 0, null, null);
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public int getEduTranscriptId() {
        return eduTranscriptId;
    }

    public int getEduTranscriptServerId() {
        return eduTranscriptServerId;
    }

    public int getId() {
        return id;
    }

    /**
     * Requires the exact same class. Resources are compared through the list's own equals, which
     * for standard lists checks element by element using EduTranscriptRes.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EduTranscriptItem that = (EduTranscriptItem) o;
        return id == that.id &&
                serverId == that.serverId &&
                eduTranscriptId == that.eduTranscriptId &&
                eduTranscriptServerId == that.eduTranscriptServerId &&
                lessonId == that.lessonId &&
                lessonServerId == that.lessonServerId &&
                Objects.equals(transcript, that.transcript) &&
                Objects.equals(summary, that.summary) &&
                Objects.equals(resources, that.resources);
    }

    /**
     * Hashes the same fields equals compares, so the two stay consistent; the resource list's hash
     * depends on its elements.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, serverId, eduTranscriptId, eduTranscriptServerId, lessonId,
                lessonServerId, transcript, summary, resources);
    }

    public long getInsertTime() {
        return insertTime;
    }

    public int getLessonId() {
        return lessonId;
    }


    public List<EduTranscriptRes> getResources() {
        return resources;
    }

    public int getServerId() {
        return serverId;
    }

    public String getSummary() {
        return summary;
    }

    public long getTime() {
        return time;
    }

    public String getTranscript() {
        return transcript;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Needs a lesson plus either a transcript or at least one resource.
     */
    public boolean hasContent() {
        // The lesson check comes first, so lessonId 0 with a long transcript still returns false.
        // With lessonId 3, either non-empty transcript text or a non-empty resource list is
        // enough. The summary is never consulted here.
        if (getLessonId() > 0) {
            if (!TextUtils.isEmpty(transcript)) return true;
            if (resources != null && resources.size() > 0) return true;
        }
        return false;
    }

    public EduTranscriptItem setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
        return this;
    }

    public EduTranscriptItem setEduTranscriptId(int eduTranscriptId) {
        this.eduTranscriptId = eduTranscriptId;
        return this;
    }

    public EduTranscriptItem setEduTranscriptServerId(int eduTranscriptServerId) {
        this.eduTranscriptServerId = eduTranscriptServerId;
        return this;
    }

    public EduTranscriptItem setId(int id) {
        this.id = id;
        return this;
    }

    public EduTranscriptItem setInsertTime(long insertTime) {
        this.insertTime = insertTime;
        return this;
    }

    public EduTranscriptItem setLessonId(int lessonId) {
        this.lessonId = lessonId;
        return this;
    }
}
