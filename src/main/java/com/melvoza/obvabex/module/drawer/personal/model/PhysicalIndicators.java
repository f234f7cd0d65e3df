/*
 * Holds a person's fixed health details (name, blood type, vision type, left and right eye vision,
 * pupil distance and remarks) as String fields labelled by DetailField. The order values run 0
 * through 6 and no field is marked mandatory. The no-arg constructor passes the object to
 * DefaultValueFiller.fillDefaults, and the accessors store and return values without checks.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DefaultValueFiller;
import app.personal.util.DetailField;

//健康身体指标
public class PhysicalIndicators {
    @DetailField(fieldName = "血型", order = 1)
    private String bloodType;//血型 1

    @DetailField(fieldName = "L(左眼)", order = 3)
    private String leftVision;//L(左眼) 3

    @DetailField(fieldName = "姓名", order = 0)
    private String name;//姓名 0

    @DetailField(fieldName = "瞳距", order = 5)
    private String pupilDistance;//瞳距 5

    /**
     * The field is named Remarks with a capital R; Java names are case-sensitive, so code that
     * looks fields up by name has to use "Remarks".
     */
    @DetailField(fieldName = "备注", order = 6)
    private String Remarks;//备注 6

    @DetailField(fieldName = "R(右眼)", order = 4)
    private String rightVision;//R(右眼) 4

    @DetailField(fieldName = "视力类型", order = 2)
    private String visionType;//视力类型 2

    public String getBloodType() {
        return bloodType;
    }

    public String getLeftVision() {
        return leftVision;
    }

    public String getName() {
        return name;
    }

    public String getPupilDistance() {
        return pupilDistance;
    }

    public String getRemarks() {
        return Remarks;
    }

    public String getRightVision() {
        return rightVision;
    }

    public String getVisionType() {
        return visionType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public void setLeftVision(String leftVision) {
        this.leftVision = leftVision;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPupilDistance(String pupilDistance) {
        this.pupilDistance = pupilDistance;
    }

    /**
     * No this. prefix is needed because the parameter remarks and the field Remarks differ in case
     * and so do not collide.
     */
    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public void setRightVision(String rightVision) {
        this.rightVision = rightVision;
    }

    public void setVisionType(String visionType) {
        this.visionType = visionType;
    }

    /**
     * None of the seven fields has an initializer, so fillDefaults receives them all as null.
     */
    public PhysicalIndicators() {
        DefaultValueFiller.fillDefaults(this);
    }
}
