/*
 * Holds a passport's details as eleven plain strings whose DetailField labels give both a Chinese
 * and an English caption. The orders are 1, then 3 to 12. The constructor passes the new object to
 * DefaultValueFiller.fillDefaults, after which each setter simply overwrites its field. No getter
 * or setter validates, so dates, codes and the passport number are kept exactly as supplied, null
 * included.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DefaultValueFiller;
import app.personal.util.DetailField;

public class Passport {

    /**
     * Order 1 is followed directly by order 3 on passportNo, so sorting by order still keeps the
     * declared sequence.
     */
    @DetailField(order = 1, fieldName = "姓名(name)")
    private String names;

    @DetailField(order = 3, fieldName = "护照号(Passport No)")
    private String passportNo;

    /**
     * A plain String field called type, unrelated to the type element of DetailField that
     * MobileFee and ParkFee set.
     */
    @DetailField(order = 4, fieldName = "类型(Type)")
    private String type;

    /**
     * Kept as free text; nothing restricts it to a particular length or alphabet.
     */
    @DetailField(order = 5, fieldName = "国家码(Country Code)")
    private String countryCode;

    @DetailField(order = 6, fieldName = "性别(Sex)")
    private String sex;

    @DetailField(order = 7, fieldName = "出生地点(Place of birth)")
    private String placeOfBirth;

    @DetailField(order = 8, fieldName = "出生日期(Date of birth)")
    private String dateOfBirth;

    @DetailField(order = 9, fieldName = "签发地点(Place of issue)")
    private String placeOfIssue;

    /**
     * dateOfIssue and dateOfExpiry are independent strings, and nothing here checks that one
     * precedes the other.
     */
    @DetailField(order = 10, fieldName = "签发日期(Date of issue)")
    private String dateOfIssue;

    @DetailField(order = 11, fieldName = "有效期至(Date of expiry)")
    private String dateOfExpiry;

    /**
     * The fields in this class have no trailing label comments, so the fieldName text is their
     * only description.
     */
    @DetailField(order = 12, fieldName = "备注(Remarks)")
    private String remarks;

    public Passport() {
        // Every field is still null when DefaultValueFiller receives the object, since none has an
        // initializer.
        DefaultValueFiller.fillDefaults(this);
    }

    /**
     * @see Passport#countryCode (国家码)
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * @see Passport#dateOfBirth (出生日期)
     */
    public String getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * @see Passport#dateOfExpiry (有效期至)
     */
    public String getDateOfExpiry() {
        return dateOfExpiry;
    }

    /**
     * @see Passport#dateOfIssue (签发日期)
     */
    public String getDateOfIssue() {
        return dateOfIssue;
    }

    /**
     * @see Passport#names (姓名)
     */
    public String getNames() {
        return names;
    }

    /**
     * @see Passport#passportNo (护照号)
     */
    public String getPassportNo() {
        return passportNo;
    }

    /**
     * @see Passport#placeOfBirth (出生地点)
     */
    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    /**
     * @see Passport#placeOfIssue (签发地点)
     */
    public String getPlaceOfIssue() {
        return placeOfIssue;
    }

    /**
     * @see Passport#remarks (备注)
     */
    public String getRemarks() {
        return remarks;
    }

    /**
     * @see Passport#sex (性别)
     */
    public String getSex() {
        return sex;
    }

    /**
     * @see Passport#type (类型)
     */
    public String getType() {
        return type;
    }

    /** 国家码 */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /** 出生日期 */
    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    /** 有效期至 */
    public void setDateOfExpiry(String dateOfExpiry) {
        this.dateOfExpiry = dateOfExpiry;
    }

    /** 签发日期 */
    public void setDateOfIssue(String dateOfIssue) {
        this.dateOfIssue = dateOfIssue;
    }

    /** 姓名 */
    public void setNames(String names) {
        this.names = names;
    }

    /** 护照号 */
    public void setPassportNo(String passportNo) {
        this.passportNo = passportNo;
    }

    /** 出生地点 */
    public void setPlaceOfBirth(String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
    }

    /** 签发地点 */
    public void setPlaceOfIssue(String placeOfIssue) {
        this.placeOfIssue = placeOfIssue;
    }

    /** 备注 */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /** 性别 */
    public void setSex(String sex) {
        this.sex = sex;
    }

    /** 类型 */
    public void setType(String type) {
        this.type = type;
    }
}
