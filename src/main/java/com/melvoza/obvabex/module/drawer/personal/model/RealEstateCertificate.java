/*
 * Holds the text of one real-estate certificate record as twenty private String fields. Each field
 * carries a DetailField annotation that pairs it with a Chinese label and an order number from 0
 * to 19. The no-argument constructor hands the new object to DefaultValueFiller.fillDefaults.
 * After that, callers read and write each field through its own plain getter and setter. No value
 * is parsed or checked, so dates, areas and fees stay as whatever text is stored.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

public class RealEstateCertificate {
    /**
     * The constructor sits above the field declarations, but that placement changes nothing. The
     * fields have no initializers, so they are all null when fillDefaults receives this. The
     * constructor does nothing after that call, so whatever fillDefaults writes is what the caller
     * gets.
     */
    public RealEstateCertificate(){
        DefaultValueFiller.fillDefaults(this);
    }
    /**
     * Order numbering in this class starts at 0 and rises by one per field up to 19, apart from
     * the area/use pair below.
     */
    @DetailField(fieldName = "权利人",order = 0)private String rightHolder;
    @DetailField(fieldName = "证号",order = 1)private String number;
    @DetailField(fieldName = "共有情况",order = 2)private String commonSituation;
    @DetailField(fieldName = "坐落地点",order = 3)private String location;
    @DetailField(fieldName = "不动产单元号",order = 4)private String unitNumber;
    @DetailField(fieldName = "楼层",order = 5)private String floor;
    @DetailField(fieldName = "权利类型",order = 6)private String rightType;
    @DetailField(fieldName = "权利性质",order = 7)private String rightNature;
    /**
     * Order values do not follow declaration order here. Area carries 9 and the next field, use,
     * carries 8. Code that sorts fields by order will therefore put use before area, the reverse
     * of their order in the source.
     */
    @DetailField(fieldName = "面积(平方)",order = 9)private String area;
    @DetailField(fieldName = "用途",order = 8)private String use;
    @DetailField(fieldName = "套内面积(平方)",order = 10)private String insideArea;
    @DetailField(fieldName = "土地证号",order = 11)private String landNumber;
    @DetailField(fieldName = "土地使用面积",order = 12)private String landUseArea;
    /**
     * This is free text like every other field. The end time is never parsed, so no date format is
     * enforced here.
     */
    @DetailField(fieldName = "土地使用权终结时间",order = 13)private String landUseRightEndTime;
    @DetailField(fieldName = "房屋共用补发及设施",order = 14)private String houseSharingReplacementAndFacilities;
    @DetailField(fieldName = "使用权限",order = 15)private String useRights;
    @DetailField(fieldName = "土地出让金",order = 16)private String landTransferFee;
    @DetailField(fieldName = "他项权证",order = 17)private String hisWarrant;
    @DetailField(fieldName = "签发机关",order = 18)private String issuingAuthority;
    @DetailField(fieldName = "备注",order = 19)private String remarks;
    /**
     * Setters store the argument as given, with no trimming or null check. A null or empty string
     * passed here replaces any default that fillDefaults set.
     */
    public void setIssuingAuthority(String issuingAuthority) {
        this.issuingAuthority = issuingAuthority;
    }

    public void setLandNumber(String landNumber) {
        this.landNumber = landNumber;
    }

    public void setLandUseArea(String landUseArea) {
        this.landUseArea = landUseArea;
    }

    public void setLandUseRightEndTime(String landUseRightEndTime) {
        this.landUseRightEndTime = landUseRightEndTime;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRightHolder(String rightHolder) {
        this.rightHolder = rightHolder;
    }

    public void setRightNature(String rightNature) {
        this.rightNature = rightNature;
    }

    public void setRightType(String rightType) {
        this.rightType = rightType;
    }

    public void setUnitNumber(String unitNumber) {
        this.unitNumber = unitNumber;
    }

    public void setUse(String use) {
        this.use = use;
    }

    public void setUseRights(String useRights) {
        this.useRights = useRights;
    }

    /**
     * Getters return the stored reference directly. A field that no setter touched and
     * fillDefaults left alone comes back null.
     */
    public String getArea() {
        return area;
    }

    public String getCommonSituation() {
        return commonSituation;
    }

    public String getFloor() {
        return floor;
    }

    public String getHisWarrant() {
        return hisWarrant;
    }

    public String getHouseSharingReplacementAndFacilities() {
        return houseSharingReplacementAndFacilities;
    }

    public String getInsideArea() {
        return insideArea;
    }

    public String getIssuingAuthority() {
        return issuingAuthority;
    }

    public String getLandNumber() {
        return landNumber;
    }

    public String getLandTransferFee() {
        return landTransferFee;
    }

    /**
     * This is the only setter placed among the getters. Like the rest, it overwrites
     * landTransferFee unconditionally.
     */
    public void setLandTransferFee(String landTransferFee) {
        this.landTransferFee = landTransferFee;
    }

    public String getLandUseArea() {
        return landUseArea;
    }

    public String getLandUseRightEndTime() {
        return landUseRightEndTime;
    }

    public String getLocation() {
        return location;
    }

    public String getNumber() {
        return number;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getRightHolder() {
        return rightHolder;
    }

    public String getRightNature() {
        return rightNature;
    }

    public String getRightType() {
        return rightType;
    }

    public String getUnitNumber() {
        return unitNumber;
    }

    public String getUse() {
        return use;
    }

    public String getUseRights() {
        return useRights;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCommonSituation(String commonSituation) {
        this.commonSituation = commonSituation;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setHisWarrant(String hisWarrant) {
        this.hisWarrant = hisWarrant;
    }

    public void setHouseSharingReplacementAndFacilities(String houseSharingReplacementAndFacilities) {
        this.houseSharingReplacementAndFacilities = houseSharingReplacementAndFacilities;
    }

    public void setInsideArea(String insideArea) {
        this.insideArea = insideArea;
    }
}
