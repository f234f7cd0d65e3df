/*
 * Holds an anniversary record, with name, date type, date, message and remarks exposed through
 * DetailField, plus a title that can be overridden. The constructor runs
 * DefaultValueFiller.fillDefaults and then sets the date type itself. getTitle and setTitle share
 * titleOverride: a non-empty override wins and is copied into title when read, while setTitle
 * clears the override.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import android.text.TextUtils;

import app.personal.util.DefaultValueFiller;
import app.personal.util.DetailField;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PersonalAnniversary implements Serializable {
    @SerializedName("title")
    private String title; // 标题 如张三生日

    /**
     * Because it is transient, Java serialization skips it, and so does Gson under its default
     * settings, so only title survives a round trip.
     */
    @SerializedName("a")
    private transient String titleOverride;

    @DetailField(order = 0, fieldName = "姓名")
    private String name; // 姓名

    @DetailField(order = 1, fieldName = "日期类型")
    private String anniversaryType; // 日期类型

    @DetailField(order = 2, fieldName = "日期")
    private String dateTime; // 日期

    @DetailField(order = 3, fieldName = "寄语")
    private String message; // 寄语

    @DetailField(order = 4, fieldName = "备注")
    private String remarks; // 备注

    public PersonalAnniversary() {
        DefaultValueFiller.fillDefaults(this);
        // Assigned after fillDefaults, so "公历" replaces any value that helper put in
        // anniversaryType.
        anniversaryType = "公历";
    }

    /**
     * @see PersonalAnniversary#anniversaryType 日期类型
     */
    public String getAnniversaryType() {
        return anniversaryType;
    }

    /**
     * @see PersonalAnniversary#dateTime 日期
     */
    public String getDateTime() {
        return dateTime;
    }

    /**
     * @see PersonalAnniversary#message 寄语
     */
    public String getMessage() {
        return message;
    }

    /**
     * @see PersonalAnniversary#name 姓名
     */
    public String getName() {
        return name;
    }

    /**
     * @see PersonalAnniversary#remarks 备注
     */
    public String getRemarks() {
        return remarks;
    }

    /**
     * @see PersonalAnniversary#titleOverride 标题
     */
    public String getTitle() {
        // Reading the title has a side effect. For example, with titleOverride "A" and title "B",
        // title is set to "A" and "A" is returned. With titleOverride null or "", title comes back
        // unchanged.
        if (!TextUtils.isEmpty(titleOverride)) {
            title = titleOverride;
        }
        return title;
    }

    /** 日期类型 */
    public void setAnniversaryType(String anniversaryType) {
        this.anniversaryType = anniversaryType;
    }

    /** 日期 */
    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /** 寄语 */
    public void setMessage(String message) {
        this.message = message;
    }

    /** 姓名 */
    public void setName(String name) {
        this.name = name;
    }

    /** 备注 */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /** 标题 */
    public void setTitle(String title) {
        // Clearing the override first makes the next getTitle call return this value rather than
        // an earlier override.
        titleOverride = "";
        this.title = title;
    }
}
