package com.melvoza.obvabex.services.weather;

import java.io.Serializable;

/**
 * The weather service's answer for a place (action weather_v2), as WeatherHelper reads it: the
 * date, city, weather text, temperature and wind (direction and power).
 */
public class YJWeather implements Serializable {
    private String date;
    private String city;
    private String weather;
    private String temperature;
    private String windDirection;
    private String windPower;

    public String getDate() {
        return date;
    }

    public String getCity() {
        return city;
    }

    public String getWeather() {
        return weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public String getWindPower() {
        return windPower;
    }
}
