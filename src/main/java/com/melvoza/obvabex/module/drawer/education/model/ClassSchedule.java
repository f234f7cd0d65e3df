/*
 * Holds one class schedule as a Gson-mapped, Serializable record with identifiers, timing, school
 * details and its list of Course entries. Setters return this for chaining. Equality and hashing
 * compare most fields but skip defaultId and deleteFlag. getFullName and isEmpty derive a display
 * name and a blankness test from the text fields.
 */
package com.melvoza.obvabex.module.drawer.education.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

public class ClassSchedule implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("serverId")
    private int serverId;

    /**
     * Not part of equals or hashCode, so two schedules differing only here are equal.
     */
    @SerializedName("defaultId")
    private int defaultId;

    @SerializedName("title")
    private String title;

    @SerializedName("firstWeekTime")
    private long firstWeekTime;

    @SerializedName("insertTime")
    private long insertTime;

    @SerializedName("updateTime")
    private long updateTime;

    @SerializedName("learningStage")
    private int learningStage;

    @SerializedName("imageClientName")
    private String imageClientName;

    @SerializedName("imageServerPath")
    private String imageServerPath;

    @SerializedName("grade")
    private String grade;

    /**
     * 学期
     */
    @SerializedName("semester")
    private String semester;

    /**
     * 班级号
     */
    @SerializedName("classBan")
    private String classBan;

    /**
     * 学校
     */
    @SerializedName("school")
    private String school;

    /**
     * Has a getter but no setter here, so its value comes from deserialization; equals and
     * hashCode ignore it.
     */
    @SerializedName("deleteFlag")
    private int deleteFlag;

    @SerializedName("courses")
    private List<Course> courses;

    /**
     * True when both are the same reference, including both null; otherwise defers to a.equals, so
     * a null a with a non-null b gives false.
     */
    private boolean equalsNullable(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance never equals a plain
        // ClassSchedule.
        if (o == null || getClass() != o.getClass()) return false;
        ClassSchedule that = (ClassSchedule) o;
        // courses uses List.equals, which compares Course entries with Course's own equals; Course
        // does not override it, so the lists match only when they hold the same Course instances
        // in the same order.
        return id == that.id && serverId == that.serverId && firstWeekTime == that.firstWeekTime && learningStage == that.learningStage && insertTime == that.insertTime && updateTime == that.updateTime && equalsNullable(title, that.title) && equalsNullable(imageClientName, that.imageClientName) && equalsNullable(imageServerPath, that.imageServerPath) && equalsNullable(grade, that.grade) && equalsNullable(semester, that.semester) && equalsNullable(classBan, that.classBan) && equalsNullable(school, that.school) && equalsNullable(courses, that.courses);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields as equals minus courses, so equal schedules always get equal
        // hashes; Arrays.hashCode boxes the primitives and accepts null strings.
        return Arrays.hashCode(new Object[]{id, serverId, firstWeekTime, learningStage, insertTime, updateTime, title, imageClientName, imageServerPath, grade, semester, classBan, school});
    }

    /**
     * Like every setter here, stores the value and returns this for chaining.
     */
    public ClassSchedule setCourses(List<Course> courses) {
        this.courses = courses;
        return this;
    }

    public ClassSchedule setClassBan(String classBan) {
        this.classBan = classBan;
        return this;
    }


    public ClassSchedule setDefaultId(int defaultId) {
        this.defaultId = defaultId;
        return this;
    }

    public ClassSchedule setFirstWeekTime(long firstWeekTime) {
        this.firstWeekTime = firstWeekTime;
        return this;
    }

    public ClassSchedule setGrade(String grade) {
        this.grade = grade;
        return this;
    }

    public ClassSchedule setId(int id) {
        this.id = id;
        return this;
    }

    public ClassSchedule setImageClientName(String imageClientName) {
        this.imageClientName = imageClientName;
        return this;
    }

    public ClassSchedule setImageServerPath(String imageServerPath) {
        this.imageServerPath = imageServerPath;
        return this;
    }

    public ClassSchedule setInsertTime(long insertTime) {
        this.insertTime = insertTime;
        return this;
    }

    public ClassSchedule setLearningStage(int learningStage) {
        this.learningStage = learningStage;
        return this;
    }

    public ClassSchedule setSchool(String school) {
        this.school = school;
        return this;
    }

    public ClassSchedule setSemester(String semester) {
        this.semester = semester;
        return this;
    }

    public ClassSchedule setServerId(int serverId) {
        this.serverId = serverId;
        return this;
    }

    public ClassSchedule setTitle(String title) {
        this.title = title;
        return this;
    }

    public ClassSchedule setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public String getClassBan() {
        return classBan;
    }

    public List<Course> getCourses() {
        return courses;
    }

    public int getDefaultId() {
        return defaultId;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public long getFirstWeekTime() {
        return firstWeekTime;
    }

    public String getGrade() {
        return grade;
    }

    public int getId() {
        return id;
    }

    public String getImageClientName() {
        return imageClientName;
    }

    public String getImageServerPath() {
        return imageServerPath;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public int getLearningStage() {
        return learningStage;
    }

    public String getSchool() {
        return school;
    }

    public String getSemester() {
        return semester;
    }

    public int getServerId() {
        return serverId;
    }

    public String getFullName() {
        // A null grade or semester becomes an empty string, and classBan is wrapped in full-width
        // brackets only when it is non-empty. Example: grade G, classBan 3 and semester null give
        // G（3）.
        StringBuilder stringBuilder = new StringBuilder((String) ObjectUtils.firstNonNull(grade, ""));
        if (!TextUtils.isEmpty(classBan)) {
            stringBuilder.append("（").append(classBan).append("）");
        }
        stringBuilder.append((String) ObjectUtils.firstNonNull(semester, ""));
        return stringBuilder.toString();
    }

    public String getTitle() {
        return title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Blank only when title, semester and school are all null or empty and learningStage is 0;
     * grade, classBan and courses are not checked.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(title)
                && learningStage == 0
                && TextUtils.isEmpty(semester)
                && TextUtils.isEmpty(school);
    }
}
