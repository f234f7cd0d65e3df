/*
 * A function object that passes a geocode result's city and coordinates to the cached
 * WeatherHelper to refresh the weather.
 */
package com.melvoza.obvabex.module.diary.ui.activity

import app.almanac.GeocodeResult2
import kotlin.jvm.internal.Lambda
import weather.WeatherHelper

object LocationReportHandler : Lambda<Unit>(1), (GeocodeResult2) -> Unit {

    override fun invoke(p1: GeocodeResult2) {
        reportLocation(p1)
    }

    fun reportLocation(it: GeocodeResult2) {
        // Latitude is passed before longitude, in the same order LocationPickedListener uses.
        WeatherHelper.getCachedInstance().updateWeather(it.city, it.latitude, it.longitude)
    }
}
