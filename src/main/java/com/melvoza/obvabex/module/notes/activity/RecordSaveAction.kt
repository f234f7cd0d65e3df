/*
 * Single-argument function that passes a geocode result's city and coordinates, longitude first,
 * to the cached weather helper's updateWeather.
 */
package com.melvoza.obvabex.module.notes.activity

import app.almanac.GeocodeResult2
import weather.WeatherHelper

internal object RecordSaveAction : Function1<GeocodeResult2, Unit> {
    override fun invoke(result: GeocodeResult2) {
        WeatherHelper.getCachedInstance().updateWeather(result.city, result.longitude, result.latitude);
    }
}
