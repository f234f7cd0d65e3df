/*
 * Holds one TaiWanPass record as seven private String fields tagged with DetailField. The
 * constructor passes the object to DefaultValueFiller.fillDefaults. The fields are read and
 * written through plain getters and setters that do no parsing or checks.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

public class TaiWanPass {
    /**
     * Order values run from 0 to 4 and then from 6 to 7, with no field at 5. When fields are
     * sorted by order, issuingAddress therefore follows gander directly.
     */
    @DetailField(fieldName = "姓名",order = 0) private String name;
    @DetailField(fieldName = "证号",order = 1) private String number;
    @DetailField(fieldName = "有效期限",order = 2) private String validityPeriod;
    @DetailField(fieldName = "出生日期",order = 3) private String birthday;
    @DetailField(fieldName = "性别",order = 4) private String gander;
    @DetailField(fieldName = "签发地点",order = 6) private String issuingAddress;
    @DetailField(fieldName = "备注",order = 7) private String remarks;
    public TaiWanPass(){
        DefaultValueFiller.fillDefaults(this);
    }
    public String getBirthday() {
        return birthday;
    }
    public String getGander() {
        return gander;
    }
    public String getIssuingAddress() {
        return issuingAddress;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
    public String getRemarks() {
        return remarks;
    }
    public String getValidityPeriod() {
        return validityPeriod;
    }

    /**
     * Setters store input unchanged, so null or empty values replace any defaults.
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGander(String gander) {
        this.gander = gander;
    }

    public void setIssuingAddress(String issuingAddress) {
        this.issuingAddress = issuingAddress;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setValidityPeriod(String validityPeriod) {
        this.validityPeriod = validityPeriod;
    }
}
