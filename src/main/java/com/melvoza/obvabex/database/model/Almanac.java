/*
 * Holds one almanac day as text fields, mapped from JSON by Gson: the date, the appropriate and
 * avoid entries, the era, the zodiac, the festival, the lunar month and the solar term. Unlike the
 * neighbouring models, it does not implement Serializable.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

/**
 * 黄历
 */

public class Almanac {
    /**
     * id is the only numeric field and stays 0 when its key is missing. Every other field is a
     * String that this class neither parses nor validates, so almanacDate keeps whatever format
     * the source supplied.
     */
    @SerializedName("id")
    private int id;
    /**
     * 黄历日期
     */
    @SerializedName("almanacDate")
    private String almanacDate;
    /**
     * 宜
     */
    @SerializedName("appropriate")
    private String appropriate;
    /**
     * 忌
     */
    @SerializedName("avoid")
    private String avoid;
    /**
     * 农历纪年
     */
    @SerializedName("chineseEra")
    private String chineseEra;
    /**
     * 农历生肖
     */
    @SerializedName("chineseZodiac")
    private String chineseZodiac;
    /**
     * 节日
     */
    @SerializedName("gregorianFestival")
    private String gregorianFestival;
    /**
     * 农历月份
     */
    @SerializedName("lunarCalendar")
    private String lunarCalendar;
    /**
     * 节气
     */
    @SerializedName("solarTerm")
    private String solarTerm;


    /**
     * Getters return the stored strings directly, so any key absent from the parsed JSON reads
     * back as null.
     */
    public String getAlmanacDate() {
        return almanacDate;
    }

    public String getAppropriate() {
        return appropriate;
    }

    public String getAvoid() {
        return avoid;
    }

    public String getChineseEra() {
        return chineseEra;
    }

    public String getChineseZodiac() {
        return chineseZodiac;
    }

    public String getGregorianFestival() {
        return gregorianFestival;
    }

    public int getId() {
        return id;
    }

    public String getLunarCalendar() {
        return lunarCalendar;
    }

    public String getSolarTerm() {
        return solarTerm;
    }


    /**
     * Setters store values without checks, so a null or empty string replaces the previous value.
     */
    public void setAlmanacDate(String almanacDate) {
        this.almanacDate = almanacDate;
    }

    public void setAppropriate(String appropriate) {
        this.appropriate = appropriate;
    }

    public void setAvoid(String avoid) {
        this.avoid = avoid;
    }

    public void setChineseEra(String chineseEra) {
        this.chineseEra = chineseEra;
    }

    public void setChineseZodiac(String chineseZodiac) {
        this.chineseZodiac = chineseZodiac;
    }

    public void setGregorianFestival(String gregorianFestival) {
        this.gregorianFestival = gregorianFestival;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLunarCalendar(String lunarCalendar) {
        this.lunarCalendar = lunarCalendar;
    }

    public void setSolarTerm(String solarTerm) {
        this.solarTerm = solarTerm;
    }

}
