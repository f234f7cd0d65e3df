/*
 * Holds one homework entry tied to a lesson, with its tasks kept both as Homework objects and as a
 * Gson JSON string, plus EduHomeworkRes attachments and local and server ids. The constructor,
 * setHomeworks and setHomeworkJson keep the list and the string in step: null maps to null and an
 * empty list maps to the empty string. equals accepts a match on either form. hasContent requires
 * a lesson and then any resource or any task with text. Setters return this so calls can be
 * chained.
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

public class EduHomeworkItem implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("serverId")
    private int serverId;
    @SerializedName("eduHomeworkId")
    private int eduHomeworkId;
    @SerializedName("eduHomeworkServerId")
    private int eduHomeworkServerId;
    /**
     * JSON form of homeworks. Gson fills this field and homeworks straight from the source without
     * calling the setters, so after deserialization the two agree only if the source's values
     * agreed.
     */
    @SerializedName("homeworkJson")
    private String homeworkJson;
    @SerializedName("homeworks")
    private List<Homework> homeworks;
    @SerializedName("resources")
    private List<EduHomeworkRes> resources;
    @SerializedName("lessonId")
    private int lessonId;
    @SerializedName("lessonServerId")
    private int lessonServerId;
    @SerializedName("insertTime")
    private long insertTime;
    @SerializedName("updateTime")
    private long updateTime;
    @SerializedName("deleteFlag")
    private int deleteFlag;

    public EduHomeworkItem() {
        // The empty task list makes homeworkJson start as the empty string rather than null, while
        // resources stays null.
        this(0, 0, 0, 0, 0, new ArrayList<>(), null);
    }

    /**
     * eduHomeworkServerId, insertTime, updateTime and deleteFlag are not parameters; they start at
     * 0 until their setters are called.
     */
    public EduHomeworkItem(int id, int serverId, int eduHomeworkId, int lessonId, int lessonServerId, List<Homework> homeworks, List<EduHomeworkRes> resources) {
        this.id = id;
        this.serverId = serverId;
        this.eduHomeworkId = eduHomeworkId;
        this.lessonId = lessonId;
        this.lessonServerId = lessonServerId;
        this.homeworks = homeworks;
        this.resources = resources;
        // Same three-way mapping as setHomeworks, so a stored empty string reads back through
        // setHomeworkJson as an empty list rather than null.
        if (homeworks == null) {
            this.homeworkJson = null;
        } else if (homeworks.size() == 0) {
            this.homeworkJson = "";
        } else {
            // The anonymous TypeToken subclass keeps the generic List<Homework> type that erasure
            // would drop. For one task ("p. 12", done) the string is [{"content":"p.
            // 12","complete":true}].
            Type type = new TypeToken<List<Homework>>() {
            }.getType();
            this.homeworkJson = new Gson().toJson(homeworks, type);
        }
    }

    public EduHomeworkItem setLessonId(int lessonId) {
        this.lessonId = lessonId;
        return this;
    }

    public EduHomeworkItem setLessonServerId(int lessonServerId) {
        this.lessonServerId = lessonServerId;
        return this;
    }

    public EduHomeworkItem setResources(List<EduHomeworkRes> resources) {
        this.resources = resources;
        return this;
    }

    public EduHomeworkItem setServerId(int serverId) {
        this.serverId = serverId;
        return this;
    }

    public EduHomeworkItem setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public int getEduHomeworkId() {
        return eduHomeworkId;
    }

    public int getEduHomeworkServerId() {
        return eduHomeworkServerId;
    }

    public String getHomeworkJson() {
        return homeworkJson;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EduHomeworkItem item = (EduHomeworkItem) o;
        // insertTime and updateTime are not compared. The tasks match if either the lists or the
        // JSON strings match, so an item whose list was parsed from JSON equals one built from the
        // same tasks.
        return this.id == item.id &&
                this.serverId == item.serverId &&
                this.eduHomeworkId == item.eduHomeworkId &&
                this.eduHomeworkServerId == item.eduHomeworkServerId &&
                this.lessonId == item.lessonId &&
                this.lessonServerId == item.lessonServerId &&
                this.deleteFlag == item.deleteFlag &&
                Objects.equals(this.resources, item.resources) &&
                (Objects.equals(this.homeworks, item.homeworks) || Objects.equals(this.homeworkJson, item.homeworkJson));
    }

    @Override
    public int hashCode() {
        // The tasks are left out because equals accepts a match on either the list or its JSON.
        return Objects.hash(id, serverId, eduHomeworkId, eduHomeworkServerId, lessonId, lessonServerId, deleteFlag, resources);
    }

    public List<Homework> getHomeworks() {
        return homeworks;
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

    public List<EduHomeworkRes> getResources() {
        return resources;
    }

    public int getServerId() {
        return serverId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * An item with lessonId 0 or below is never content, whatever it holds. Example: with lessonId
     * 3, no resources and tasks [(null, false), ("p. 12", true)], the loop returns true at the
     * second task; with lessonId 0 it returns false at once.
     */
    public boolean hasContent() {
        if (getLessonId() <= 0) {
            return false;
        } else {
            if (resources != null && resources.size() > 0) {
                return true;
            }

            if (homeworks != null && homeworks.size() > 0) {
                for (Homework item : homeworks) {
                    if (item.hasContent()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public EduHomeworkItem setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
        return this;
    }

    public EduHomeworkItem setEduHomeworkId(int eduHomeworkId) {
        this.eduHomeworkId = eduHomeworkId;
        return this;
    }

    public EduHomeworkItem setEduHomeworkServerId(int eduHomeworkServerId) {
        this.eduHomeworkServerId = eduHomeworkServerId;
        return this;
    }

    /**
     * An empty string gives a new empty list and null gives null. On malformed JSON, Gson throws
     * JsonSyntaxException after homeworkJson has already been replaced.
     */
    public EduHomeworkItem setHomeworkJson(String homeworkJson) {
        this.homeworkJson = homeworkJson;
        if (homeworkJson == null) {
            this.homeworks = null;
        } else if (homeworkJson.length() == 0) {
            this.homeworks = new ArrayList<>();
        } else {
            Type type = new TypeToken<List<Homework>>() {
            }.getType();
            this.homeworks = new Gson().fromJson(homeworkJson, type);
        }
        return this;
    }

    /**
     * The list is stored by reference, so later edits to it do not refresh homeworkJson until this
     * setter is called again.
     */
    public EduHomeworkItem setHomeworks(List<Homework> homeworks) {
        this.homeworks = homeworks;
        if (homeworks == null) {
            this.homeworkJson = null;
        } else if (homeworks.size() == 0) {
            this.homeworkJson = "";
        } else {
            Type type = new TypeToken<List<Homework>>() {
            }.getType();
            this.homeworkJson = new Gson().toJson(homeworks, type);
        }
        return this;
    }

    public EduHomeworkItem setId(int id) {
        this.id = id;
        return this;
    }

    public EduHomeworkItem setInsertTime(long insertTime) {
        this.insertTime = insertTime;
        return this;
    }

    public static class Homework implements Serializable {
        @SerializedName("content")
        private String content;
        @SerializedName("complete")
        private boolean complete;
        public Homework() {
            this(null, false);
        }
        public Homework(String content, boolean complete) {
            this.content = content;
            this.complete = complete;
        }

        public String getContent() {
            return content;
        }

        public boolean isComplete() {
            return complete;
        }

        /**
         * TextUtils.isEmpty treats null and "" as empty, so a task made only of spaces still
         * counts as content.
         */
        public boolean hasContent() {
            return !TextUtils.isEmpty(content);
        }

        public Homework setComplete(boolean complete) {
            this.complete = complete;
            return this;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Homework homework = (Homework) o;
            // Two tasks are equal when both completion state and text match; null text matches
            // only null.
            return this.complete == homework.complete &&
                    Objects.equals(this.content, homework.content);
        }

        public Homework setContent(String content) {
            this.content = content;
            return this;
        }
    }
}
