/*
 * Records one dated set of body measurements (high and low blood pressure, heart rate, height,
 * weight, temperature, body fat and vital capacity) plus a record date and remarks, all as String
 * fields labelled by DetailField. The eight measurements carry mandatory = 1; the date and remarks
 * do not. Units appear only in the labels, so the values are not parsed or converted here. The
 * no-arg constructor calls DefaultValueFiller.fillDefaults.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DefaultValueFiller;
import app.personal.util.DetailField;

public class PhysicalIndicatorsItem {

    /**
     * Declared first but given order 9, after all the measurements; the order values run 1 through
     * 10, with no 0.
     */
    @DetailField(fieldName = "记录时间", order = 9)
    private String recordDate;//记录时间 9

    /**
     * Low pressure is declared before high pressure yet ordered after it (2 versus 1).
     */
    @DetailField(fieldName = "血压-低压", mandatory = 1, order = 2)
    private String bloodPL;//血压-低压 2

    @DetailField(fieldName = "血压-高压", mandatory = 1, order = 1)
    private String bloodPH;//血压-高压 1

    @DetailField(fieldName = "心率(每分钟/m)", mandatory = 1, order = 3)
    private String heartRate;//心率(每分钟/m) 3

    @DetailField(fieldName = "身高(公分/cm)", mandatory = 1, order = 4)
    private String height;//身高(公分/cm) 4

    @DetailField(fieldName = "体重(公斤/kg)", mandatory = 1, order = 5)
    private String weight;//体重(公斤/kg) 5

    @DetailField(fieldName = "体温(摄氏度/°)", mandatory = 1, order = 6)
    private String temperature;//体温(摄氏度/°) 6

    @DetailField(fieldName = "体脂率(百分比/%)", mandatory = 1, order = 7)
    private String bodyFatPercentage;//体脂率(百分比/%) 7

    @DetailField(fieldName = "肺活量(毫升/ml)", mandatory = 1, order = 8)
    private String vitalCapacity;//肺活量(毫升/ml) 8

    /**
     * Capital-R field name, as in PhysicalIndicators; the setter below assigns it without this.
     * because the parameter name differs in case.
     */
    @DetailField(fieldName = "备注", order = 10)
    private String Remarks;//备注 10

    public String getBloodPH() {
        return bloodPH;
    }

    public String getBloodPL() {
        return bloodPL;
    }

    public String getBodyFatPercentage() {
        return bodyFatPercentage;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public String getHeight() {
        return height;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public String getRemarks() {
        return Remarks;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getVitalCapacity() {
        return vitalCapacity;
    }

    public String getWeight() {
        return weight;
    }

    public void setBloodPH(String bloodPH) {
        this.bloodPH = bloodPH;
    }

    public void setBloodPL(String bloodPL) {
        this.bloodPL = bloodPL;
    }

    public void setBodyFatPercentage(String bodyFatPercentage) {
        this.bodyFatPercentage = bodyFatPercentage;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setVitalCapacity(String vitalCapacity) {
        this.vitalCapacity = vitalCapacity;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * None of the ten fields has an initializer, so fillDefaults receives them all as null.
     */
    public PhysicalIndicatorsItem() {
        DefaultValueFiller.fillDefaults(this);
    }
}
