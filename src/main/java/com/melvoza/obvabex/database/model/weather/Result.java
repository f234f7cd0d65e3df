/*
 * Gson model for one city's weather result, holding nested lists of Index and WeatherDatum
 * objects.
 */
package com.melvoza.obvabex.database.model.weather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @SerializedName("currentCity")
    @Expose
    private String currentCity;
    @SerializedName("pm25")
    @Expose
    private String pm25;
    @SerializedName("index")
    @Expose
    private List<Index> index = null;
    /**
     * The JSON key weather_data differs from the field name; the list stays null if the key is
     * absent.
     */
    @SerializedName("weather_data")
    @Expose
    private List<WeatherDatum> weatherData = null;

}
