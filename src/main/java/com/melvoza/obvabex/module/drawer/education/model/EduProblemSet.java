/*
 * Holds a problem set attached to a book and a lesson: title, content, a list of reasons also kept
 * as a Gson JSON string, and EduProblemSetRes attachments, with local and server ids. setReasons
 * and setReasonJson keep the list and the string in step, null to null and empty to the empty
 * string, and equals accepts a match on either. A transient dirty flag together with serverId
 * decides needsUpload. hasContent decides whether the set holds anything at all. The ScheduleInfo
 * methods expose id, title, bookId, time and updateTime.
 */
package com.melvoza.obvabex.module.drawer.education.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import categories.ScheduleInfo;
import app.sql.DateFormatter;

public class EduProblemSet implements Serializable, ScheduleInfo {
    @SerializedName("id")
    private int id;
    @SerializedName("serverId")
    private int serverId;
    @SerializedName("bookId")
    private int bookId;
    @SerializedName("bookServerId")
    private int bookServerId;
    @SerializedName("lessonId")
    private int lessonId;
    @SerializedName("lessonServerId")
    private int lessonServerId;
    @SerializedName("title")
    private String title;
    /**
     * JSON form of reasons. Gson fills both fields directly from the source without calling the
     * setters, so they agree only if the source's values did.
     */
    @SerializedName("reasonJson")
    private String reasonJson;
    @SerializedName("content")
    private String content;
    @SerializedName("reasons")
    private List<String> reasons;
    @SerializedName("resources")
    private List<EduProblemSetRes> resources;
    /**
     * This value is what getCreateTime reports to ScheduleInfo; insertTime is kept separately.
     */
    @SerializedName("time")
    private long time;
    @SerializedName("insertTime")
    private long insertTime;
    @SerializedName("updateTime")
    private long updateTime;
    @SerializedName("deleteFlag")
    private int deleteFlag;
    /**
     * transient keeps this flag out of both Java serialization and Gson output, so a copy read
     * back starts with dirty false.
     */
    private transient boolean dirty;

    public EduProblemSet setInsertTime(long insertTime) {
        this.insertTime = insertTime;
        return this;
    }

    public EduProblemSet setLessonId(int lessonId) {
        this.lessonId = lessonId;
        return this;
    }

    public EduProblemSet setLessonServerId(int lessonServerId) {
        this.lessonServerId = lessonServerId;
        return this;
    }

    /**
     * Unlike the other setters, this one returns nothing and cannot be chained.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public EduProblemSet setReasonJson(String reasonJson) {
        this.reasonJson = reasonJson;
        if (reasonJson == null) {
            this.reasons = null;
        } else if (reasonJson.length() == 0) {
            this.reasons = new ArrayList<>();
        } else {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            // Malformed JSON makes Gson throw JsonSyntaxException after reasonJson has already
            // been replaced.
            this.reasons = new Gson().fromJson(reasonJson, type);
        }
        return this;
    }

    /**
     * For ["no units"], reasonJson becomes ["no units"]. An empty list gives "" rather than "[]",
     * which setReasonJson turns back into an empty list. The list is stored by reference, so later
     * edits to it do not refresh reasonJson.
     */
    public EduProblemSet setReasons(List<String> reasons) {
        this.reasons = reasons;
        if (reasons == null) {
            this.reasonJson = null;
        } else if (reasons.size() == 0) {
            this.reasonJson = "";
        } else {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            this.reasonJson = new Gson().toJson(reasons, type);
        }
        return this;
    }

    public EduProblemSet setResources(List<EduProblemSetRes> resources) {
        this.resources = resources;
        return this;
    }

    public EduProblemSet setServerId(int serverId) {
        this.serverId = serverId;
        return this;
    }

    public EduProblemSet setTime(long time) {
        this.time = time;
        return this;
    }

    public EduProblemSet setTitle(String title) {
        this.title = title;
        return this;
    }

    public EduProblemSet setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    @Override
    public long getCreateTime() {
        return time;
    }

    public long getTime() {
        return getCreateTime();
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public int getBookId() {
        // The ScheduleInfo book id is the local bookId, not bookServerId.
        return bookId;
    }

    public int getBookServerId() {
        return bookServerId;
    }

    @Override
    public boolean equals(Object o) {
        // deleteFlag, insertTime, updateTime and dirty play no part in this comparison.
        if (o == null) {
            return false;
        }
        if (!(o instanceof EduProblemSet)) {
            return false;
        }
        EduProblemSet target = (EduProblemSet) o;
        // time goes through DateFormatter.isSameTime instead of ==. The reasons match if either
        // the lists or the JSON strings match, so a set whose list was parsed from JSON equals one
        // built from the same reasons.
        return id == target.id &&
                serverId == target.serverId &&
                bookId == target.bookId &&
                bookServerId == target.bookServerId &&
                lessonId == target.lessonId &&
                lessonServerId == target.lessonServerId &&
                Objects.equals(title, target.title) &&
                Objects.equals(content, target.content) &&
                Objects.equals(resources, target.resources) &&
                DateFormatter.isSameTime(this.time, target.time) &&
                (Objects.equals(reasons, target.reasons) || Objects.equals(reasonJson, target.reasonJson));
    }

    @Override
    public int hashCode() {
        // time is left out because equals does not compare it by exact value, and the reasons
        // because equals accepts a match on either the list or its JSON.
        return Objects.hash(id, serverId, bookId, bookServerId, lessonId, lessonServerId, title, content, resources);
    }

    public String getContent() {
        return content;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public int getDeleteFlag() {
        return deleteFlag;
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

    public String getReasonJson() {
        return reasonJson;
    }

    public List<String> getReasons() {
        return reasons;
    }

    public List<EduProblemSetRes> getResources() {
        return resources;
    }

    public int getServerId() {
        return serverId;
    }

    public boolean needsUpload() {
        // True when the set was never given a server id (0 or below) or is marked dirty. For
        // example, serverId 0 gives true even with dirty false.
        return dirty || serverId <= 0;
    }

    // Empty only when no lesson is set and there is no text, resource or reason
    public boolean hasContent() {
        // Example: lessonId 0, null title and content, null resources and an empty reasons list
        // returns false. A single reason or a lessonId of 4 makes it true.
        if (lessonId <= 0 &&
                TextUtils.isEmpty(title) &&
                TextUtils.isEmpty(content) &&
                (resources == null || resources.size() <= 0) &&
                (reasons == null || reasons.size() <= 0)) {
            return false;
        }
        return true;
    }

    public EduProblemSet setBookId(int bookId) {
        this.bookId = bookId;
        return this;
    }

    public EduProblemSet setBookServerId(int bookServerId) {
        this.bookServerId = bookServerId;
        return this;
    }

    public EduProblemSet setContent(String content) {
        this.content = content;
        return this;
    }

    public EduProblemSet setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
        return this;
    }

    public EduProblemSet setId(int id) {
        this.id = id;
        return this;
    }

}
