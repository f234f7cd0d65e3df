/*
 * Holds a driving licence record as twelve strings, each tagged by DetailField with a Chinese
 * label and an order from 1 to 12 in declaration order. No field sets mandatory or type. The
 * constructor passes the new object to DefaultValueFiller.fillDefaults while all fields are still
 * null. Each accessor then reads or replaces one field with no validation, so dates, the licence
 * number and the vehicle class all stay free text.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

public class DriverLicense {
    @DetailField(fieldName = "姓名", order = 1)
    private String name;
    /**
     * quasiDrivingModel holds the permitted vehicle classes as one string. Several classes written
     * together are kept as a single value and are neither split nor checked.
     */
    @DetailField(fieldName = "准驾车型", order = 2)
    private String quasiDrivingModel;
    @DetailField(fieldName = "证号", order = 3)
    private String certificateNumber;
    @DetailField(fieldName = "档案编号", order = 4)
    private String fileNumber;
    /**
     * birthday, initialLicenseDate and validityPeriod are unparsed strings, so nothing compares
     * them or checks their order. Each is stored exactly as given.
     */
    @DetailField(fieldName = "出生日期", order = 5)
    private String birthday;
    @DetailField(fieldName = "性别", order = 6)
    private String gander;
    @DetailField(fieldName = "国籍", order = 7)
    private String countryOfCitizenship;
    @DetailField(fieldName = "住址", order = 8)
    private String address;
    @DetailField(fieldName = "初次领证日期", order = 9)
    private String initialLicenseDate;
    @DetailField(fieldName = "有效期", order = 10)
    private String validityPeriod;
    /**
     * annualReview is a single string, even though its label covers both the yearly review and the
     * physical certificate.
     */
    @DetailField(fieldName = "年审(身体证明)", order = 11)
    private String annualReview;
    @DetailField(fieldName = "备注", order = 12)
    private String remarks;
    /**
     * Setters called after construction overwrite whatever fillDefaults assigned to these
     * initially null fields.
     */
    public DriverLicense() {
        DefaultValueFiller.fillDefaults(this);
    }

    public String getAddress() {
        return address;
    }

    public String getAnnualReview() {
        return annualReview;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public String getCountryOfCitizenship() {
        return countryOfCitizenship;
    }

    public String getFileNumber() {
        return fileNumber;
    }

    public String getGander() {
        return gander;
    }

    public String getInitialLicenseDate() {
        return initialLicenseDate;
    }

    public String getName() {
        return name;
    }

    public String getQuasiDrivingModel() {
        return quasiDrivingModel;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getValidityPeriod() {
        return validityPeriod;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAnnualReview(String annualReview) {
        this.annualReview = annualReview;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    public void setCountryOfCitizenship(String countryOfCitizenship) {
        this.countryOfCitizenship = countryOfCitizenship;
    }

    public void setFileNumber(String fileNumber) {
        this.fileNumber = fileNumber;
    }

    public void setGander(String gander) {
        this.gander = gander;
    }

    public void setInitialLicenseDate(String initialLicenseDate) {
        this.initialLicenseDate = initialLicenseDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuasiDrivingModel(String quasiDrivingModel) {
        this.quasiDrivingModel = quasiDrivingModel;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setValidityPeriod(String validityPeriod) {
        this.validityPeriod = validityPeriod;
    }
}
