/*
 * Holds a note attached to a book and a lesson: title, content, a list of new words also kept as a
 * Gson JSON string, and EduNoteRes attachments, with local and server ids. setNewWords and
 * setNewWordsJson keep the list and the string in step, null to null and empty to the empty
 * string, and equals accepts a match on either. A transient dirty flag together with serverId
 * decides needsUpload. hasContent decides whether the note holds anything at all. The ScheduleInfo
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

public class EduNote implements Serializable, ScheduleInfo {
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
     * JSON form of newWords. Gson fills both fields directly from the source without calling the
     * setters, so they agree only if the source's values did.
     */
    @SerializedName("newWordsJson")
    private String newWordsJson;
    @SerializedName("content")
    private String content;
    @SerializedName("newWords")
    private List<String> newWords;
    @SerializedName("resources")
    private List<EduNoteRes> resources;
    /**
     * This value is what getCreateTime reports to ScheduleInfo; insertTime is a separate field.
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

    public EduNote setInsertTime(long insertTime) {
        this.insertTime = insertTime;
        return this;
    }

    public EduNote setLessonId(int lessonId) {
        this.lessonId = lessonId;
        return this;
    }

    public EduNote setLessonServerId(int lessonServerId) {
        this.lessonServerId = lessonServerId;
        return this;
    }

    /**
     * Unlike the other setters, this one returns nothing, so it cannot sit in a chain.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * For ["apple","pear"], newWordsJson becomes ["apple","pear"]. An empty list gives "" rather
     * than "[]", and setNewWordsJson maps "" back to an empty list.
     */
    public EduNote setNewWords(List<String> newWords) {
        this.newWords = newWords;
        if (newWords == null) {
            this.newWordsJson = null;
        } else if (newWords.size() == 0) {
            this.newWordsJson = "";
        } else {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            this.newWordsJson = new Gson().toJson(newWords, type);
        }
        return this;
    }

    public EduNote setNewWordsJson(String newWordsJson) {
        this.newWordsJson = newWordsJson;
        if (newWordsJson == null) {
            this.newWords = null;
        } else if (newWordsJson.length() == 0) {
            this.newWords = new ArrayList<>();
        } else {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            // Malformed JSON makes Gson throw JsonSyntaxException after newWordsJson has already
            // been replaced.
            this.newWords = new Gson().fromJson(newWordsJson, type);
        }
        return this;
    }

    public EduNote setResources(List<EduNoteRes> resources) {
        this.resources = resources;
        return this;
    }

    public EduNote setServerId(int serverId) {
        this.serverId = serverId;
        return this;
    }

    public EduNote setTime(long time) {
        this.time = time;
        return this;
    }

    public EduNote setTitle(String title) {
        this.title = title;
        return this;
    }

    public EduNote setUpdateTime(long updateTime) {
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
        if (!(o instanceof EduNote)) {
            return false;
        }
        EduNote target = (EduNote) o;
        // time goes through DateFormatter.isSameTime instead of ==. The new words match if either
        // the lists or the JSON strings match, so a note whose list was parsed from JSON equals
        // one built from the same words.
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
                (Objects.equals(newWords, target.newWords) || Objects.equals(newWordsJson, target.newWordsJson));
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

    @Override
    public int hashCode() {
        // time is left out of the hash because equals does not compare it by exact value, and the
        // new words are left out because equals accepts a match on either the list or its JSON.
        return Objects.hash(id, serverId, bookId, bookServerId, lessonId, lessonServerId, title, content, resources);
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

    public List<String> getNewWords() {
        return newWords;
    }

    public String getNewWordsJson() {
        return newWordsJson;
    }

    public List<EduNoteRes> getResources() {
        return resources;
    }

    public int getServerId() {
        return serverId;
    }

    /**
     * True for a note never given a server id (0 or below) or one marked dirty. For example,
     * serverId 12 with dirty false returns false.
     */
    public boolean needsUpload() {
        return dirty || serverId <= 0;
    }

    // Empty only when no lesson is set and there is no text, resource or new word
    public boolean hasContent() {
        // Example: lessonId 0, title "", content null, empty resources and null newWords returns
        // false. Setting lessonId to 5 alone makes it true, as does a single new word.
        if (lessonId <= 0 &&
                TextUtils.isEmpty(title) &&
                TextUtils.isEmpty(content) &&
                (resources == null || resources.size() <= 0) &&
                (newWords == null || newWords.size() <= 0)) {
            return false;
        }
        return true;
    }

    public EduNote setBookId(int bookId) {
        this.bookId = bookId;
        return this;
    }

    public EduNote setBookServerId(int bookServerId) {
        this.bookServerId = bookServerId;
        return this;
    }

    public EduNote setContent(String content) {
        this.content = content;
        return this;
    }

    public EduNote setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
        return this;
    }

    public EduNote setId(int id) {
        this.id = id;
        return this;
    }

}
