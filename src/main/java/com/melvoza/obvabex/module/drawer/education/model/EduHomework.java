/*
 * Holds one homework record for a book: a title, a time, and a list of EduHomeworkItem entries
 * that carry resources and homework parts. It implements ScheduleInfo by exposing time as the
 * create time. Helper methods find the newest resource, decide whether the record holds real
 * content, and report whether it still needs syncing from the transient pendingSync flag and
 * serverId.
 */
package com.melvoza.obvabex.module.drawer.education.model;

import app.util.CollectionUtils;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import categories.ScheduleInfo;
import app.sql.DateFormatter;

public class EduHomework implements Serializable, ScheduleInfo {

    /**
     * id
     */
    @SerializedName("id")
    private int id;

    @SerializedName("serverId")
    private int serverId;

    @SerializedName("bookId")
    private int bookId;

    @SerializedName("bookServerId")
    private int bookServerId;

    @SerializedName("title")
    private String title;

    @SerializedName("homeworkList")
    private List<EduHomeworkItem> homeworkList;


    @SerializedName("time")
    private long time;

    @SerializedName("insertTime")
    private long insertTime;

    @SerializedName("updateTime")
    private long updateTime;

    @SerializedName("deleteFlag")
    private int deleteFlag;

    /**
     * bookServerId and deleteFlag are not taken here and start at 0.
     */
    public EduHomework(int id, int serverId, int bookId, String title, List<EduHomeworkItem> homeworkList, long time, long insertTime, long updateTime) {
        this.id = id;
        this.serverId = serverId;
        this.bookId = bookId;
        this.title = title;
        this.homeworkList = homeworkList;
        this.time = time;
        this.insertTime = insertTime;
        this.updateTime = updateTime;
    }

    public EduHomework() {
        this(0, 0, 0, null, null, 0, 0, 0);
    }

    public EduHomework setTitle(String title) {
        this.title = title;
        return this;
    }

    public EduHomework setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    @Override
    public long getCreateTime() {
        return time;
    }

    /**
     * Same value as getCreateTime, which returns the time field.
     */
    public long getTime() {
        return getCreateTime();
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

    @Override
    public boolean equals(Object o) {
        // Uses instanceof, so subclasses can compare equal. insertTime, updateTime, deleteFlag and
        // pendingSync are ignored, and time goes through DateFormatter.isSameTime rather than ==.
        if (o == null) return false;
        if (!(o instanceof EduHomework)) return false;
        EduHomework that = (EduHomework) o;
        return id == that.id && serverId == that.serverId && bookId == that.bookId
                && bookServerId == that.bookServerId && Objects.equals(title, that.title)
                && DateFormatter.isSameTime(time, that.time)
                && Objects.equals(homeworkList, that.homeworkList);
    }

    /**
     * time and homeworkList are left out because equals does not compare them by exact value.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, serverId, bookId, bookServerId, title);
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

    public List<EduHomeworkItem> getHomeworkList() {
        return homeworkList;
    }

    public long getInsertTime() {
        return insertTime;
    }

    /**
     * transient, so Java serialization skips it and Gson by default neither writes nor reads it; a
     * deserialized copy starts with false.
     */
    private transient boolean pendingSync;

    /**
     * Scans items from last to first and returns the last resource of the latest item that has
     * any. Example: item A with r1 and r2 followed by item B with none gives r2. Returns null when
     * the list is null or no item has resources.
     */
    public EduHomeworkRes getLastResult() {
        if (homeworkList != null) {
            for (int i = homeworkList.size() - 1; i >= 0; i--) {
                List<EduHomeworkRes> resources = homeworkList.get(i).getResources();
                if (resources != null && resources.size() > 0) {
                    return resources.get(resources.size() - 1);
                }
            }
        }
        return null;
    }

    public int getServerId() {
        return serverId;
    }

    public boolean needsSync() {
        // True when flagged, or when serverId is 0 or below even without the flag.
        return pendingSync || serverId <= 0;
    }

    /**
     *
     * @return 是否有实际内容
     */
    public boolean hasContent() {
        // Returns true on the first sign of content: a non-empty title, or, for any item, a
        // lessonId above 0, a non-empty resource list, or a Homework whose hasContent is true. A
        // null or empty list with an empty title gives false.
        if (!TextUtils.isEmpty(title)) {
            return true;
        }
        if (homeworkList != null && homeworkList.size() > 0) {
            for (EduHomeworkItem homeworkItem : homeworkList) {
                if (homeworkItem.getLessonId() > 0) {
                    return true;
                }
                if (CollectionUtils.isNotEmpty(homeworkItem.getResources())) {
                    return true;
                }
                if (CollectionUtils.isNotEmpty(homeworkItem.getHomeworks())) {
                    for (EduHomeworkItem.Homework homework : homeworkItem.getHomeworks()) {
                        if (homework.hasContent()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public EduHomework setBookId(int bookId) {
        this.bookId = bookId;
        return this;
    }

    public EduHomework setBookServerId(int bookServerId) {
        this.bookServerId = bookServerId;
        return this;
    }

    public EduHomework setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
        return this;
    }

    public EduHomework setHomeworkList(List<EduHomeworkItem> homeworkList) {
        this.homeworkList = homeworkList;
        return this;
    }

    public EduHomework setId(int id) {
        this.id = id;
        return this;
    }

    public EduHomework setInsertTime(long insertTime) {
        this.insertTime = insertTime;
        return this;
    }

    /**
     * Unlike the other setters this returns void, so it cannot be chained.
     */
    public void setPendingSync(boolean pendingSync) {
        this.pendingSync = pendingSync;
    }

    public EduHomework setServerId(int serverId) {
        this.serverId = serverId;
        return this;
    }

    public EduHomework setTime(long time) {
        this.time = time;
        return this;
    }
}
