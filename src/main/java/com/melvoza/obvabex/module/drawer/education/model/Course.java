/*
 * Holds one course slot as a Gson-mapped, Serializable record: colour, week, time slot, teacher,
 * place, lesson number, start and end times, and ids linking to a schedule and a lesson, both
 * local and server. Setters return this for chaining. Course does not override equals or hashCode,
 * so two instances are equal only when they are the same object.
 */
package com.melvoza.obvabex.module.drawer.education.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Course implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("serverId")
    private int serverId;

    @SerializedName("insertTime")
    private long insertTime;

    @SerializedName("updateTime")
    private long updateTime;

    /**
     * 颜色
     */
    @SerializedName("color")
    private String color;

    /**
     * week and timeSlot are plain ints with no range checks here.
     */
    @SerializedName("week")
    private int week;

    @SerializedName("timeSlot")
    private int timeSlot;

    @SerializedName("teacher")
    private String teacher;

    @SerializedName("place")
    private String place;

    /**
     * 第N堂课
     */
    @SerializedName("lessonNum")
    private int lessonNum;

    /**
     * Has no SerializedName, so Gson maps it under the field name itself; only a getter is offered
     * here.
     */
    private int localId;

    /**
     * Read-only here, with a getter but no setter, so its value comes from deserialization.
     */
    @SerializedName("deleteFlag")
    private int deleteFlag;

    @SerializedName("classScheduleId")
    private int classScheduleId;

    @SerializedName("classScheduleServerId")
    private int classScheduleServerId;

    @SerializedName("lessonId")
    private int lessonId;

    @SerializedName("lessonServerId")
    private int lessonServerId;

    /**
     * Fluent setter like the others; startTime and endTime are declared further down the class.
     */
    public Course setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public Course setTimeSlot(int timeSlot) {
        this.timeSlot = timeSlot;
        return this;
    }

    public Course setColor(String color) {
        this.color = color;
        return this;
    }

    public Course setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public Course setId(int id) {
        this.id = id;
        return this;
    }

    public Course setInsertTime(long insertTime) {
        this.insertTime = insertTime;
        return this;
    }

    /**
     * lesson must not be null, since its getId and getServerId are read. Copies the lesson's ids
     * into lessonId and lessonServerId so the flat ids match the object; the checks only skip
     * writing equal values, giving the same result as plain assignment.
     */
    public Course setLesson(Lesson lesson) {
        this.lesson = lesson;
        if (lesson.getId() != lessonId) {
            lessonId = lesson.getId();
        }
        if (lesson.getServerId() != lessonServerId) {
            lessonServerId = lesson.getServerId();
        }
        return this;
    }

    /**
     * Changes only the flat id; the lesson object, if any, is left as it is.
     */
    public Course setLessonId(int lessonId) {
        this.lessonId = lessonId;
        return this;
    }

    public Course setLessonNum(int lessonNum) {
        this.lessonNum = lessonNum;
        return this;
    }

    public Course setLessonServerId(int lessonServerId) {
        this.lessonServerId = lessonServerId;
        return this;
    }

    public Course setPlace(String place) {
        this.place = place;
        return this;
    }

    public Course setServerId(int serverId) {
        this.serverId = serverId;
        return this;
    }

    public Course setTeacher(String teacher) {
        this.teacher = teacher;
        return this;
    }

    public Course setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public Course setWeek(int week) {
        this.week = week;
        return this;
    }

    /**
     * 开始时间
     */
    @SerializedName("startTime")
    private long startTime;

    /**
     * 终止时间
     */
    @SerializedName("endTime")
    private long endTime;

    /**
     * Serialized as a nested object under "lesson", alongside the flat lessonId and
     * lessonServerId.
     */
    @SerializedName("lesson")
    private Lesson lesson;


    public int getClassScheduleId() {
        return classScheduleId;
    }

    public int getClassScheduleServerId() {
        return classScheduleServerId;
    }

    public String getColor() {
        return color;
    }

    public int getLocalId() {
        return localId;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public Lesson getLesson() {
        return lesson;
    }

    public int getLessonId() {
        return lessonId;
    }

    public int getLessonNum() {
        return lessonNum;
    }

    public int getLessonServerId() {
        return lessonServerId;
    }

    public String getPlace() {
        return place;
    }

    public int getServerId() {
        return serverId;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTeacher() {
        return teacher;
    }

    public int getTimeSlot() {
        return timeSlot;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getWeek() {
        return week;
    }

    /**
     * Sets the local schedule link; the server-side link has its own setter below.
     */
    public Course setClassScheduleId(int classScheduleId) {
        this.classScheduleId = classScheduleId;
        return this;
    }

    public Course setClassScheduleServerId(int classScheduleServerId) {
        this.classScheduleServerId = classScheduleServerId;
        return this;
    }

}
