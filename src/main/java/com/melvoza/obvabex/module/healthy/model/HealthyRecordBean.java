/*
 * Gson-mapped record for one healthy-note day: times, mode and weight flags, weights, a mood text,
 * a plan type, and lists of sport, diet and mental-health entries. Many fields are reachable under
 * several accessor names that read or write the same field; for example getRecordTime,
 * getInsertTime and setRecordTime all use insertTime. Derived text comes from getDayCountText and
 * getMainTypeName.
 */
package com.melvoza.obvabex.module.healthy.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so it can travel in an Intent or Bundle; the entry lists can be serialized only if
 * the list implementations allow it.
 */
public class HealthyRecordBean implements Serializable, Cloneable {
    /**
     * id
     */
    @SerializedName("id")
    private int id;
    /**
     * 录入时间
     */
    @SerializedName("insertTime")
    private long insertTime;
    /**
     * 开始时间
     */
    @SerializedName("startTime")
    private long startTime;
    /**
     * 录入模式
     */
    @SerializedName("isMode")
    private byte isMode;

    /**
     * 是否记录体重
     */
    @SerializedName("isRecordWeight")
    private byte isRecordWeight;

    /**
     * 今日体重
     */
    @SerializedName("todayWeight")
    private float todayWeight;

    /**
     * 初始体重
     */
    @SerializedName("sourceWeight")
    private float sourceWeight;

    /**
     * 目标体重
     */
    @SerializedName("targetWeight")
    private float targetWeight;

    /**
     * 今日自我心情
     */
    @SerializedName("todayYourselfStr")
    private String todayYourselfStr;

    @SerializedName("sportRecordBeans")
    private List<SportRecordBean> sportRecordBeans;

    @SerializedName("dietRecordBeans")
    private List<DietRecordBean> dietRecordBeans;

    @SerializedName("mentalHealthBeans")
    private List<MentalHealthBean> mentalHealthBeans;

    @SerializedName("mainType")
    private int mainType;

    /**
     * Shallow copy: the clone shares the three entry lists with this object, so editing a list
     * through one shows in the other.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Object cloneObject = super.clone();
        return cloneObject;
    }

    public void setMainType(int mainType) {
        this.mainType = mainType;
    }

    public void setMentalHealthBeans(List<MentalHealthBean> mentalHealthBeans) {
        this.mentalHealthBeans = mentalHealthBeans;
    }

    /**
     * Alias of setMentalHealthBeans; the other *List setters are aliases in the same way.
     */
    public void setMentalHealthList(List<MentalHealthBean> mentalHealthBeans) {
        setMentalHealthBeans(mentalHealthBeans);
    }

    public void setSourceWeight(float sourceWeight) {
        this.sourceWeight = sourceWeight;
    }

    public void setSportRecordBeans(List<SportRecordBean> sportRecordBeans) {
        this.sportRecordBeans = sportRecordBeans;
    }

    public void setSportRecordList(List<SportRecordBean> sportRecordBeans) {
        setSportRecordBeans(sportRecordBeans);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTargetWeight(float targetWeight) {
        this.targetWeight = targetWeight;
    }

    public void setTodayWeight(float todayWeight) {
        this.todayWeight = todayWeight;
    }

    public void setTodayYourselfStr(String todayYourselfStr) {
        this.todayYourselfStr = todayYourselfStr;
    }

    public void setTodayYourself(String todayYourselfStr) {
        setTodayYourselfStr(todayYourselfStr);
    }

    /**
     * Counts whole days from startTime to insertTime, both in milliseconds, and adds 1 so the
     * start day is day 1. Example: 36 hours apart is 129,600,000 ms, which becomes 1 whole day and
     * gives "2"; the same instant gives "1". Integer division truncates toward zero, so insertTime
     * 12 hours before startTime still gives "1".
     */
    public CharSequence getDayCountText() {
        long dayCount = (insertTime - startTime) / 1000 / 60 / 60 / 24 + 1;
        return "" + dayCount;
    }

    public List<DietRecordBean> getDietRecordBeans() {
        return dietRecordBeans;
    }

    public List<DietRecordBean> getDietRecords() {
        return getDietRecordBeans();
    }

    public List<DietRecordBean> getDietRecordList() {
        return getDietRecordBeans();
    }

    public int getId() {
        return id;
    }

    public long getInsertTime() {
        return insertTime;
    }

    /**
     * Returns the isMode byte; getIsMode and the setStatus setter use the same field.
     */
    public byte getMode() {
        return isMode;
    }

    public byte getIsMode() {
        return getMode();
    }

    public byte getRecordWeight() {
        return isRecordWeight;
    }

    public byte getIsRecordWeight() {
        return getRecordWeight();
    }

    public int getMainType() {
        return mainType;
    }

    /**
     * Plan types 1 to 3 map to fixed names; any other value, including the default 0, gives an
     * empty string.
     */
    public String getMainTypeName() {
        switch (mainType) {
            case 1:
                return "减肥";
            case 2:
                return "运动";
            case 3:
                return "健康生活";
            default:
                return "";
        }
    }

    public List<MentalHealthBean> getMentalHealthBeans() {
        return mentalHealthBeans;
    }

    public List<MentalHealthBean> getMentalHealthList() {
        return getMentalHealthBeans();
    }

    public float getSourceWeight() {
        return sourceWeight;
    }

    public List<SportRecordBean> getSportRecordBeans() {
        return sportRecordBeans;
    }

    public List<SportRecordBean> getSportRecords() {
        return getSportRecordBeans();
    }

    public List<SportRecordBean> getSportRecordList() {
        return getSportRecordBeans();
    }

    public long getStartTime() {
        return startTime;
    }

    public float getTargetWeight() {
        return targetWeight;
    }

    public float getTodayWeight() {
        return todayWeight;
    }

    public String getTodayYourselfStr() {
        return todayYourselfStr;
    }

    public String getTodayYourself() {
        return getTodayYourselfStr();
    }

    public void setDietRecordBeans(List<DietRecordBean> dietRecordBeans) {
        this.dietRecordBeans = dietRecordBeans;
    }

    public void setDietRecordList(List<DietRecordBean> dietRecordBeans) {
        setDietRecordBeans(dietRecordBeans);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public void setMode(byte mode) {
        this.isMode = mode;
    }

    public void setIsMode(byte mode) {
        setMode(mode);
    }

    public void setRecordWeight(byte recordWeight) {
        this.isRecordWeight = recordWeight;
    }

    public void setIsRecordWeight(byte recordWeight) {
        setRecordWeight(recordWeight);
    }

    /**
     * Another name for insertTime; the two cannot differ.
     */
    public long getRecordTime() {
        return insertTime;
    }

    public void setRecordTime(long recordTime) {
        this.insertTime = recordTime;
    }

    public String getPlanName() {
        return getMainTypeName();
    }

    public CharSequence getDayCount() {
        return getDayCountText();
    }

    /** 1 when the plan records the weight. */
    public byte getRecordType() {
        return isRecordWeight;
    }

    public float getWeight() {
        return todayWeight;
    }

    public void setWeight(float weight) {
        this.todayWeight = weight;
    }

    /**
     * Writes the same field as setDietRecordBeans and setDietRecordList.
     */
    public void setDietRecords(List<DietRecordBean> dietRecords) {
        this.dietRecordBeans = dietRecords;
    }

    public void setSportRecords(List<SportRecordBean> sportRecords) {
        this.sportRecordBeans = sportRecords;
    }

    /**
     * Stores the status in isMode, so getMode returns it afterwards.
     */
    public void setStatus(byte status) {
        this.isMode = status;
    }
}
