/*
 * Holds one person's entry on a household record as fifteen string fields. Each field is tagged by
 * DetailField with a Chinese label, a distinct order from 1 to 15 and mandatory = 1.
 * AccountBookHomepage sets no mandatory value on any field, but every field here carries it.
 * Construction passes the object to DefaultValueFiller.fillDefaults, and each accessor then reads
 * or overwrites one field without validation.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

public class AccountBookSecondaryPage {
    /**
     * Orders follow declaration order, from 1 through 15, with no gaps or repeats. A field added
     * between two existing ones needs every later order renumbered to keep that pattern, and it
     * needs mandatory = 1 to match the rest.
     */
    @DetailField(fieldName = "姓名", order = 1, mandatory = 1)
    private String name;

    /**
     * The accessor names come from the field name gander, so callers use getGander and setGander.
     * AccountBookSecondaryPage, DiplomaBean and DriverLicense all share these names.
     */
    @DetailField(fieldName = "性别", order = 2, mandatory = 1)
    private String gander;

    @DetailField(fieldName = "身份证号", order = 3, mandatory = 1)
    private String idNumber;

    @DetailField(fieldName = "与户主关系", order = 4, mandatory = 1)
    private String relationshipWithHousehold;

    @DetailField(fieldName = "民族", order = 5, mandatory = 1)
    private String nationality;

    @DetailField(fieldName = "曾用名", order = 6, mandatory = 1)
    private String usedName;

    @DetailField(fieldName = "出生地", order = 7, mandatory = 1)
    private String placeOfBirth;

    /**
     * The birth date is a plain string with no parsing or format check, so any text, including
     * empty or null, is stored exactly as given and never compared with other dates.
     */
    @DetailField(fieldName = "出生日期", order = 8, mandatory = 1)
    private String birthday;

    @DetailField(fieldName = "宗教信仰", order = 9, mandatory = 1)
    private String faith;

    @DetailField(fieldName = "文化程度", order = 10, mandatory = 1)
    private String educationalLevel;

    @DetailField(fieldName = "婚姻状态", order = 11, mandatory = 1)
    private String maritalStatus;

    @DetailField(fieldName = "兵役状况", order = 12, mandatory = 1)
    private String veteranStatus;

    @DetailField(fieldName = "职业", order = 13, mandatory = 1)
    private String career;

    /**
     * The time and the place of moving in are held together in one string, and nothing in this
     * class splits them into separate parts.
     */
    @DetailField(fieldName = "迁入时间及地点", order = 14, mandatory = 1)
    private String timeAndPlaceOfImmigration;

    /**
     * The departure field is the move-out counterpart of the field above and is likewise one
     * unsplit string. Nothing checks it against the move-in value.
     */
    @DetailField(fieldName = "迁出时间及地点", order = 15, mandatory = 1)
    private String timeAndPlaceOfDeparture;
    /**
     * Every field is null when fillDefaults is called here, because none has an initializer.
     * Values assigned later through the setters overwrite what it sets.
     */
    public AccountBookSecondaryPage() {
        DefaultValueFiller.fillDefaults(this);
    }

    /**
     * Setters and getters are not grouped in field order. Each one only assigns or returns its own
     * field, so where it sits in the class has no effect on behaviour.
     */
    public void setTimeAndPlaceOfDeparture(String timeAndPlaceOfDeparture) {
        this.timeAndPlaceOfDeparture = timeAndPlaceOfDeparture;
    }

    public void setTimeAndPlaceOfImmigration(String timeAndPlaceOfImmigration) {
        this.timeAndPlaceOfImmigration = timeAndPlaceOfImmigration;
    }

    public void setUsedName(String usedName) {
        this.usedName = usedName;
    }

    public void setVeteranStatus(String veteranStatus) {
        this.veteranStatus = veteranStatus;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCareer() {
        return career;
    }

    public String getEducationalLevel() {
        return educationalLevel;
    }

    public String getFaith() {
        return faith;
    }

    public String getGander() {
        return gander;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public String getName() {
        return name;
    }

    public String getNationality() {
        return nationality;
    }

    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    public String getRelationshipWithHousehold() {
        return relationshipWithHousehold;
    }

    public String getTimeAndPlaceOfDeparture() {
        return timeAndPlaceOfDeparture;
    }

    public String getTimeAndPlaceOfImmigration() {
        return timeAndPlaceOfImmigration;
    }

    public String getUsedName() {
        return usedName;
    }

    public String getVeteranStatus() {
        return veteranStatus;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public void setEducationalLevel(String educationalLevel) {
        this.educationalLevel = educationalLevel;
    }

    public void setFaith(String faith) {
        this.faith = faith;
    }

    public void setGander(String gander) {
        this.gander = gander;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setPlaceOfBirth(String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
    }

    public void setRelationshipWithHousehold(String relationshipWithHousehold) {
        this.relationshipWithHousehold = relationshipWithHousehold;
    }
}
