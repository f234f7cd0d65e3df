/*
 * Models a transcript for one book as a tree: the transcript owns a list of honour resources and a
 * list of items, and each item owns its own resources. Gson maps the annotated fields, while
 * unsynced is transient and so stays out of both Java serialization and Gson's default output.
 * getLastHonorRes walks the tree, searching the transcript's own resources before the items' ones,
 * and hasContent checks the title, the honour list and then each item in turn. Setters for
 * persisted fields return this for chaining; setUnsynced returns nothing.
 */
package com.melvoza.obvabex.module.drawer.education.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import categories.ScheduleInfo;
import app.sql.DateFormatter;

/**
 * Transcript entry for a book. It holds its own honour resources plus per-lesson items that carry
 * their own resources. getCreateTime reports the user-set time, and getBookId reports the local
 * bookId.
 */
public class EduTranscript implements Serializable, ScheduleInfo {

    /**
     * Stores both lists by reference as given and leaves bookServerId, ranking and deleteFlag at
     * 0; null lists are allowed, and the helpers below check for them before use.
     */
    public EduTranscript(int id, int serverId, int bookId, String title, long time,
                         List<EduTranscriptItem> eduTranscripts, List<EduTranscriptRes> honorRes, long insertTime, long updateTime) {
        this.id = id;
        this.serverId = serverId;
        this.bookId = bookId;
        this.title = title;
        this.time = time;
        this.eduTranscripts = eduTranscripts;
        this.honorRes = honorRes;
        this.insertTime = insertTime;
        this.updateTime = updateTime;
    }

    @SerializedName("bookId")
    private int bookId;
    @SerializedName("bookServerId")
    private int bookServerId;
    /**
     * Local-only marker that isUnsynced combines with serverId; being transient, it comes back as
     * false whenever the object is rebuilt from serialized data.
     */
    private transient boolean unsynced;
    @SerializedName("id")
    private int id;
    @SerializedName("serverId")
    private int serverId;
    @SerializedName("ranking")
    private int ranking;
    @SerializedName("title")
    private String title;
    @SerializedName("time")
    private long time;

    @SerializedName("deleteFlag")
    private int deleteFlag;
    @SerializedName("insertTime")
    private long insertTime;
    @SerializedName("updateTime")
    private long updateTime;
    @SerializedName("honorRes")
    private List<EduTranscriptRes> honorRes;
    @SerializedName("eduTranscripts")
    private List<EduTranscriptItem> eduTranscripts;

    public void setUnsynced(boolean unsynced) {
        this.unsynced = unsynced;
    }

    public EduTranscript setRanking(int ranking) {
        this.ranking = ranking;
        return this;
    }

    public EduTranscript setServerId(int serverId) {
        this.serverId = serverId;
        return this;
    }

    public EduTranscript setTime(long time) {
        this.time = time;
        return this;
    }

    public EduTranscript setTitle(String title) {
        this.title = title;
        return this;
    }

    public EduTranscript setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    /**
     * Gives every id 0, a null title, null lists and a time of 0.
     */
    public EduTranscript() {
        this(0, 0, 0, null, 0, null, null, 0, 0);
    }

    /**
     * ScheduleInfo's creation time is answered with the exam time field rather than insertTime;
     * getTime delegates here.
     */
    @Override
    public long getCreateTime() {
        return time;
    }

    public long getTime() {
        return getCreateTime();
    }

    /** The exam's span as the titles show it; a transcript keeps one exam day, so both ends are it. */
    public long getStartTime() {
        return time;
    }

    /**
     * Returns the same value as getStartTime, so a caller measuring the span always gets zero.
     */
    public long getEndTime() {
        return time;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public int getBookId() {
        return bookId;
    }

    public int getBookServerId() {
        return bookServerId;
    }

    /**
     * Uses instanceof, so a subclass instance can equal an EduTranscript. Time goes through
     * DateFormatter.isSameTime rather than ==, and ranking, deleteFlag, insertTime, updateTime and
     * unsynced are not compared. The lists are compared through their own equals, which for
     * standard lists means the same elements in the same order.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (!(o instanceof EduTranscript)) return false;
        EduTranscript that = (EduTranscript) o;
        return id == that.id &&
                serverId == that.serverId &&
                bookId == that.bookId &&
                bookServerId == that.bookServerId &&
                Objects.equals(title, that.title) &&
                Objects.equals(honorRes, that.honorRes) &&
                DateFormatter.isSameTime(time, that.time) &&
                Objects.equals(eduTranscripts, that.eduTranscripts);
    }

    @Override
    public int hashCode() {
        // time is left out because equals does not compare it by exact value.
        return Objects.hash(id, serverId, bookId, bookServerId, title, honorRes, eduTranscripts);
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public List<EduTranscriptItem> getEduTranscripts() {
        return eduTranscripts;
    }

    public List<EduTranscriptRes> getHonorRes() {
        return honorRes;
    }

    public long getInsertTime() {
        return insertTime;
    }

    /**
     * Last honour resource; otherwise the last resource of the latest item that has any.
     */
    public EduTranscriptRes getLastHonorRes() {
        // Example: with honorRes empty and items [A with resources r1, r2; B with none], the loop
        // starts at B, skips it and returns r2 from A. A null last entry in honorRes also leaves
        // last null, so the search falls through to the item scan; the result is null when nothing
        // is found.
        EduTranscriptRes last = null;
        if (honorRes != null && honorRes.size() > 0) {
            last = honorRes.get(honorRes.size() - 1);
        }
        if (last == null && eduTranscripts != null) {
            int size = eduTranscripts.size();
            for (int i = size - 1; i >= 0; i--) {
                EduTranscriptItem eduTranscriptItem = eduTranscripts.get(i);
                List<EduTranscriptRes> resources = eduTranscriptItem.getResources();
                if (resources != null && resources.size() > 0) {
                    last = resources.get(resources.size() - 1);
                    break;
                }
            }
        }
        return last;
    }

    public int getRanking() {
        return ranking;
    }

    public int getServerId() {
        return serverId;
    }

    /**
     * True when flagged locally or no server id has been assigned yet.
     */
    public boolean isUnsynced() {
        // A serverId of 0, the default, or any negative value counts as unsynced even when the
        // flag is false.
        return unsynced || serverId <= 0;
    }

    /**
     * This is looser than EduTranscriptItem.hasContent: one item with lessonId 5 and nothing else,
     * or with only a summary, makes this return true, although that item's own hasContent returns
     * false. An empty title string counts as no title.
     */
    public boolean hasContent() {
        if (!TextUtils.isEmpty(title)) return true;
        if (honorRes != null && honorRes.size() > 0) return true;
        if (eduTranscripts != null && eduTranscripts.size() > 0) {
            for (EduTranscriptItem eduTranscriptItem : eduTranscripts) {
                if (eduTranscriptItem.getLessonId() > 0 || !TextUtils.isEmpty(eduTranscriptItem.getSummary())
                        || !TextUtils.isEmpty(eduTranscriptItem.getTranscript())
                        || (eduTranscriptItem.getResources() != null && eduTranscriptItem.getResources().size() > 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    public EduTranscript setBookId(int bookId) {
        this.bookId = bookId;
        return this;
    }

    public EduTranscript setBookServerId(int bookServerId) {
        this.bookServerId = bookServerId;
        return this;
    }

    public EduTranscript setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
        return this;
    }

    public EduTranscript setEduTranscripts(List<EduTranscriptItem> eduTranscripts) {
        this.eduTranscripts = eduTranscripts;
        return this;
    }

    public EduTranscript setHonorRes(List<EduTranscriptRes> honorRes) {
        this.honorRes = honorRes;
        return this;
    }

    public EduTranscript setId(int id) {
        this.id = id;
        return this;
    }

    public EduTranscript setInsertTime(long insertTime) {
        this.insertTime = insertTime;
        return this;
    }

}
