/*
 * Weather report for a city, exchanged as JSON and Java-serialised. The text fields default to
 * empty strings, so their getters return "" rather than null until a setter or deserialization
 * stores another value.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Weather implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization compatible while the field layout still
     * matches. Changing it makes previously serialised objects fail to read.
     */
    private static final long serialVersionUID = -394842367348099470L;

    @SerializedName("currentCity")
    private String currentCity = "";

    @SerializedName("date")
    private String date = "";

    /**
     * The picture URLs have no initializer and start as null, unlike the text fields.
     */
    @SerializedName("dayPictureUrl")
    private String dayPictureUrl;

    @SerializedName("insertTime")
    private long insertTime;

    @SerializedName("nightPictureUrl")
    private String nightPictureUrl;

    /**
     * pm25 starts at 0, so an absent value reads the same as a measured zero.
     */
    @SerializedName("pm25")
    private int pm25 = 0;

    @SerializedName("weather")
    private String weather = "";

    @SerializedName("wind")
    private String wind = "";

    @SerializedName("temperature")
    private String temperature = "";

    public String getCurrentCity() {
        return this.currentCity;
    }

    public String getDayPictureUrl() {
        return this.dayPictureUrl;
    }

    public String getNightPictureUrl() {
        return this.nightPictureUrl;
    }

    public String getTemperature() {
        return this.temperature;
    }

    public String getWeather() {
        return this.weather;
    }

    public String getWind() {
        return this.wind;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDayPictureUrl(String dayPictureUrl) {
        this.dayPictureUrl = dayPictureUrl;
    }

    /**
     * insertTime is stored as given; no unit conversion happens here.
     */
    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public void setNightPictureUrl(String nightPictureUrl) {
        this.nightPictureUrl = nightPictureUrl;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }
}
