/*
 * Holds a health certificate's seven text fields, labelled through @DetailField with order values
 * 1 to 7. The constructor fills defaults through DefaultValueFiller.fillDefaults, and plain
 * getters and setters then read or replace one field each.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

public class HealthCertificate {
    @DetailField(fieldName = "姓名", order = 1)
    private String name;
    /**
     * gander holds the 性别 value as free text, with no fixed set of allowed values.
     */
    @DetailField(fieldName = "性别", order = 2)
    private String gander;
    @DetailField(fieldName = "证号", order = 3)
    private String certificateNumber;
    @DetailField(fieldName = "从业行业", order = 4)
    private String industrialIndustry;
    @DetailField(fieldName = "体检单位", order = 5)
    private String medicalExaminationUnit;
    /**
     * validityPeriod is one string, so a date range and a single end date are stored alike, and
     * nothing here compares it with the current date.
     */
    @DetailField(fieldName = "有效期", order = 6)
    private String validityPeriod;
    @DetailField(fieldName = "备注", order = 7)
    private String remarks;

    /**
     * fillDefaults runs before the object is returned, so any setter call afterwards takes the
     * place of the filled value.
     */
    public HealthCertificate() {
        DefaultValueFiller.fillDefaults(this);
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public String getGander() {
        return gander;
    }

    public String getIndustrialIndustry() {
        return industrialIndustry;
    }

    public String getMedicalExaminationUnit() {
        return medicalExaminationUnit;
    }

    public String getName() {
        return name;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getValidityPeriod() {
        return validityPeriod;
    }

    /**
     * Setters store their argument unchanged, including null or empty, with no format check on the
     * certificate number.
     */
    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    public void setGander(String gander) {
        this.gander = gander;
    }

    public void setIndustrialIndustry(String industrialIndustry) {
        this.industrialIndustry = industrialIndustry;
    }

    public void setMedicalExaminationUnit(String medicalExaminationUnit) {
        this.medicalExaminationUnit = medicalExaminationUnit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setValidityPeriod(String validityPeriod) {
        this.validityPeriod = validityPeriod;
    }
}
