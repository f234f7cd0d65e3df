/*
 * Holds the text of one vehicle registration record in 21 String fields, each tagged with
 * @DetailField that gives a Chinese display label and a distinct order value from 0 to 20. The
 * constructor's only step passes the new object to DefaultValueFiller.fillDefaults. After that,
 * every field is read or replaced only through its own getter and setter, which add no checks or
 * conversion. Labels and positions come from the annotations, while values pass only through the
 * accessors.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

/**
 * Source order and order values agree here, running 0 to 20 with no gaps, but moving a field in
 * the file does not change its order value, so keep the values distinct when adding or reordering
 * fields.
 */
public class DrivingLicense {
    @DetailField(fieldName = "车牌号", order = 0)
    private String numberPlate;
    @DetailField(fieldName = "车辆识别码(车架号)", order = 1)
    private String vehicleIdentificationCode;
    @DetailField(fieldName = "发动机号", order = 2)
    private String engineNumber;
    /**
     * The label marks this as the inspection valid-until date. It is stored as free text, so any
     * date format is accepted and nothing here compares it with today.
     */
    @DetailField(fieldName = "检测有效期至(年审)", order = 3)
    private String validityPeriod;
    @DetailField(fieldName = "车辆类型", order = 4)
    private String vehicleType;
    @DetailField(fieldName = "品牌", order = 5)
    private String brand;
    @DetailField(fieldName = "燃油类型", order = 6)
    private String fuel;
    @DetailField(fieldName = "所有人", order = 7)
    private String owner;
    @DetailField(fieldName = "地址", order = 8)
    private String address;
    @DetailField(fieldName = "使用性质", order = 9)
    private String natureOfUse;
    @DetailField(fieldName = "档案编号", order = 10)
    private String fileNumber;
    /**
     * numberOfPersonsApproved, totalMass, curbQuality, approvedLoad and quasiTractionTotalMass
     * hold quantities but are Strings, so digits and units stay exactly as entered and nothing
     * here parses, sums or range-checks them.
     */
    @DetailField(fieldName = "核定载人数", order = 11)
    private String numberOfPersonsApproved;
    @DetailField(fieldName = "总质量", order = 12)
    private String totalMass;
    @DetailField(fieldName = "整备质量", order = 13)
    private String curbQuality;
    @DetailField(fieldName = "核定载量", order = 14)
    private String approvedLoad;
    @DetailField(fieldName = "外廓尺寸", order = 15)
    private String size;
    @DetailField(fieldName = "注册日期", order = 16)
    private String registrationDate;
    @DetailField(fieldName = "发证日期", order = 17)
    private String dateOfIssue;
    @DetailField(fieldName = "准牵引总质量", order = 18)
    private String quasiTractionTotalMass;
    @DetailField(fieldName = "备注", order = 19)
    private String remarks;
    @DetailField(fieldName = "检测记录", order = 20)
    private String testRecord;

    /**
     * Setters assign the argument as given, including null or an empty string, with no trimming or
     * validation, and replace whatever fillDefaults placed in the field during construction.
     */
    public void setEngineNumber(String engineNumber) {
        this.engineNumber = engineNumber;
    }

    public void setFileNumber(String fileNumber) {
        this.fileNumber = fileNumber;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    public void setNatureOfUse(String natureOfUse) {
        this.natureOfUse = natureOfUse;
    }

    public void setNumberOfPersonsApproved(String numberOfPersonsApproved) {
        this.numberOfPersonsApproved = numberOfPersonsApproved;
    }

    public void setNumberPlate(String numberPlate) {
        this.numberPlate = numberPlate;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setQuasiTractionTotalMass(String quasiTractionTotalMass) {
        this.quasiTractionTotalMass = quasiTractionTotalMass;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTestRecord(String testRecord) {
        this.testRecord = testRecord;
    }

    public void setTotalMass(String totalMass) {
        this.totalMass = totalMass;
    }

    public void setValidityPeriod(String validityPeriod) {
        this.validityPeriod = validityPeriod;
    }

    public void setVehicleIdentificationCode(String vehicleIdentificationCode) {
        this.vehicleIdentificationCode = vehicleIdentificationCode;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    /**
     * fillDefaults runs before any caller holds the object, so a value set through a setter
     * afterwards takes the place of the filled one rather than the reverse.
     */
    public DrivingLicense() {
        DefaultValueFiller.fillDefaults(this);
    }

    /**
     * Getters return the stored reference as is. The result is null only if fillDefaults left the
     * field null or a setter stored null.
     */
    public String getAddress() {
        return address;
    }

    public String getApprovedLoad() {
        return approvedLoad;
    }

    public String getBrand() {
        return brand;
    }

    public String getCurbQuality() {
        return curbQuality;
    }

    public String getDateOfIssue() {
        return dateOfIssue;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public String getFileNumber() {
        return fileNumber;
    }

    public String getFuel() {
        return fuel;
    }

    public String getNatureOfUse() {
        return natureOfUse;
    }

    public String getNumberOfPersonsApproved() {
        return numberOfPersonsApproved;
    }

    public String getNumberPlate() {
        return numberPlate;
    }

    public String getOwner() {
        return owner;
    }

    public String getQuasiTractionTotalMass() {
        return quasiTractionTotalMass;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSize() {
        return size;
    }

    public String getTestRecord() {
        return testRecord;
    }

    public String getTotalMass() {
        return totalMass;
    }

    public String getValidityPeriod() {
        return validityPeriod;
    }

    public String getVehicleIdentificationCode() {
        return vehicleIdentificationCode;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    /**
     * These five setters follow the getters but work like the earlier sixteen, and together the
     * two groups give each of the 21 fields exactly one setter.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setApprovedLoad(String approvedLoad) {
        this.approvedLoad = approvedLoad;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCurbQuality(String curbQuality) {
        this.curbQuality = curbQuality;
    }

    public void setDateOfIssue(String dateOfIssue) {
        this.dateOfIssue = dateOfIssue;
    }
}
