/*
 * Holds one vision record as six strings: name, vision type, left and right eye readings, pupil
 * distance and remarks. Each is tagged through DetailField with a label and an order from 0 to 5
 * that matches declaration order. The constructor runs DefaultValueFiller.fillDefaults on the new
 * object first, and the accessors then read and write the fields directly.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DefaultValueFiller;
import app.personal.util.DetailField;

//视力
public class VisionBean {
    //    姓名
    @DetailField(fieldName = "姓名",order = 0)
    private String name;
    //    视力类型
    @DetailField(fieldName = "视力类型",order = 1)
    private String visionType;
    //    L(左眼)
    @DetailField(fieldName = "L(左眼)",order = 2)
    private String leftVision;
    //    R(右眼)
    @DetailField(fieldName = "R(右眼)",order = 3)
    private String rightVision;
    //    瞳距
    @DetailField(fieldName = "瞳距",order = 4)
    private String pupilDistance;
    //    备注
    @DetailField(fieldName = "备注",order = 5)
    private String Remarks;

    public VisionBean() {
        DefaultValueFiller.fillDefaults(this);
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
     * The backing field is spelled Remarks with a capital R, so the assignment needs no this
     * prefix; getRemarks and setRemarks still use the usual names.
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


}
