/*
 * Holds a medical profile as four strings (name, birthday, allergicDrugs and remarks), each tagged
 * with DetailField for its display order and label. The constructor first hands the new object to
 * DefaultValueFiller.fillDefaults. The accessors store and return values with no checks.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DefaultValueFiller;
import app.personal.util.DetailField;

public class MedicalRecord {

    //姓名、出生日期、过敏药物、备注
    @DetailField(order = 0, fieldName = "姓名")
    private String name; // 姓名

    /**
     * Orders here start at 0 and run 0 to 3, whereas MarriageCertificate starts at 1, so a field
     * added after remarks would take order 4.
     */
    @DetailField(order = 1, fieldName = "出生日期")
    private String birthday; // 出生日期

    @DetailField(order = 2, fieldName = "过敏药物")
    private String allergicDrugs; // 过敏药物

    @DetailField(order = 3, fieldName = "备注")
    private String remarks; // 备注

    public MedicalRecord() {
        DefaultValueFiller.fillDefaults(this);
    }

    /**
     * @see MedicalRecord#allergicDrugs 过敏药物

     */
    public String getAllergicDrugs() {
        return allergicDrugs;
    }

    /**
     * @see MedicalRecord#birthday  出生日期
     */
    public String getBirthday() {
        return birthday;
    }

    /**
     * @see MedicalRecord#name  姓名
     */
    public String getName() {
        return name;
    }

    /**
     * @see MedicalRecord#remarks 备注
     */
    public String getRemarks() {
        return remarks;
    }

    /** 过敏药物 */
    public void setAllergicDrugs(String allergicDrugs) {
        this.allergicDrugs = allergicDrugs;
    }

    /** 出生日期 */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /** 姓名 */
    public void setName(String name) {
        this.name = name;
    }

    /** 备注 */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
