/*
 * Holds one medical visit entry as five strings tagged with DetailField. Three of them (pathogen,
 * record and foodTaboos) carry mandatory = 0x1, while recordTime and remarks leave mandatory at
 * the annotation's default. The constructor calls DefaultValueFiller.fillDefaults on the new
 * object, and the accessors store and return values unchecked.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DefaultValueFiller;
import app.personal.util.DetailField;

public class MedicalRecordItem {

    @DetailField(order = 1, fieldName = "时间")
    private String recordTime; // 时间

    /**
     * Four fields share order 2, after recordTime at 1, so their order values do not rank them
     * against one another. How the ties fall is up to whatever reads DetailField.
     */
    @DetailField(order = 2, mandatory = 0x1, fieldName = "病因")
    private String pathogen; // 病因

    @DetailField(order = 2, mandatory = 0x1, fieldName = "就诊记录")
    private String record; // 就诊记录

    @DetailField(order = 2, mandatory = 0x1, fieldName = "食物禁忌")
    private String foodTaboos; // 食物禁忌

    @DetailField(order = 2, fieldName = "备注")
    private String remarks; // 备注

    public MedicalRecordItem() {
        // This runs inside the constructor, so a new item already holds whatever fillDefaults
        // assigns before any setter is called.
        DefaultValueFiller.fillDefaults(this);
    }

    /**
     * @see MedicalRecordItem#foodTaboos 食物禁忌
     */
    public String getFoodTaboos() {
        return foodTaboos;
    }

    /**
     * @see MedicalRecordItem#pathogen 病因
     */
    public String getPathogen() {
        return pathogen;
    }

    /**
     * @see MedicalRecordItem#record 就诊记录
     */
    public String getRecord() {
        return record;
    }

    /**
     * @see MedicalRecordItem#recordTime 时间
     */
    public String getRecordTime() {
        return recordTime;
    }

    /**
     * @see MedicalRecordItem#remarks 备注
     */
    public String getRemarks() {
        return remarks;
    }

    /** 食物禁忌 */
    public void setFoodTaboos(String foodTaboos) {
        this.foodTaboos = foodTaboos;
    }

    /** 病因 */
    public void setPathogen(String pathogen) {
        this.pathogen = pathogen;
    }

    /** 就诊记录 */
    public void setRecord(String record) {
        this.record = record;
    }

    /** 时间 */
    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    /** 备注 */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
