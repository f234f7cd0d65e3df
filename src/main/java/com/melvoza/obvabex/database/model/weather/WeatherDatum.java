/*
 * Gson model for one day in a result's weather_data list. All six values, including temperature
 * and the picture URLs, are kept as strings exactly as the JSON gives them.
 */
package com.melvoza.obvabex.database.model.weather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeatherDatum {

    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("dayPictureUrl")
    @Expose
    private String dayPictureUrl;
    @SerializedName("nightPictureUrl")
    @Expose
    private String nightPictureUrl;
    @SerializedName("weather")
    @Expose
    private String weather;
    @SerializedName("wind")
    @Expose
    private String wind;
    @SerializedName("temperature")
    @Expose
    private String temperature;
}
