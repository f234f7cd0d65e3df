/*
 * Holds one person's clothing and shoe measurements as twelve strings tagged by DetailField, with
 * orders 0 through 11 following declaration order. Sizes are text rather than numbers, so a letter
 * size or a measurement with units is stored exactly as given and never converted or compared.
 * Construction passes the object to DefaultValueFiller.fillDefaults, after which each accessor
 * just reads or overwrites one field.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

public class ClothesShoesSize {
    /**
     * name starts the sequence at order 0 and remarks ends it at 11. A measurement inserted in
     * between needs the later orders shifted to keep them consecutive.
     */
    @DetailField(fieldName = "姓名", order = 0)
    private String name;
    @DetailField(fieldName = "鞋码", order = 1)
    private String shoesSize;
    @DetailField(fieldName = "衣服尺码", order = 2)
    private String clothesSize;
    @DetailField(fieldName = "领围", order = 3)
    private String neck;
    @DetailField(fieldName = "袖长", order = 4)
    private String sleeveLength;
    @DetailField(fieldName = "肩宽", order = 5)
    private String shoulderWidth;
    /**
     * cup is an ordinary field at order 6. Nothing here makes it optional or ties it to another
     * field's value.
     */
    @DetailField(fieldName = "罩杯", order = 6)
    private String cup;
    @DetailField(fieldName = "裤码", order = 7)
    private String trousersCode;
    @DetailField(fieldName = "裤长", order = 8)
    private String trousersLength;
    /**
     * hipLine and waist, like the other measurements, carry no unit in their type. A value entered
     * as 90 or as 90cm is kept as exactly that text.
     */
    @DetailField(fieldName = "臀围", order = 9)
    private String hipLine;
    @DetailField(fieldName = "腰围", order = 10)
    private String waist;
    @DetailField(fieldName = "备注", order = 11)
    private String remarks;
    /**
     * Every field is null at this point because none is initialized. Setters called after
     * construction overwrite what fillDefaults sets.
     */
    public ClothesShoesSize() {
        DefaultValueFiller.fillDefaults(this);
    }

    public String getClothesSize() {
        return clothesSize;
    }

    public String getCup() {
        return cup;
    }

    public String getHipLine() {
        return hipLine;
    }

    public String getName() {
        return name;
    }

    public String getNeck() {
        return neck;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getShoesSize() {
        return shoesSize;
    }

    public String getShoulderWidth() {
        return shoulderWidth;
    }

    public String getSleeveLength() {
        return sleeveLength;
    }

    public String getTrousersCode() {
        return trousersCode;
    }

    public String getTrousersLength() {
        return trousersLength;
    }

    public String getWaist() {
        return waist;
    }

    public void setClothesSize(String clothesSize) {
        this.clothesSize = clothesSize;
    }

    public void setCup(String cup) {
        this.cup = cup;
    }

    public void setHipLine(String hipLine) {
        this.hipLine = hipLine;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeck(String neck) {
        this.neck = neck;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setShoesSize(String shoesSize) {
        this.shoesSize = shoesSize;
    }

    public void setShoulderWidth(String shoulderWidth) {
        this.shoulderWidth = shoulderWidth;
    }

    public void setSleeveLength(String sleeveLength) {
        this.sleeveLength = sleeveLength;
    }

    public void setTrousersCode(String trousersCode) {
        this.trousersCode = trousersCode;
    }

    public void setTrousersLength(String trousersLength) {
        this.trousersLength = trousersLength;
    }

    public void setWaist(String waist) {
        this.waist = waist;
    }
}
