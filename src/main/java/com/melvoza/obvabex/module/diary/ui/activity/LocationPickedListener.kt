/*
 * Applies a place picked in LocationChooseActivity to the diary being edited. It shows the
 * address, stores the coordinates and address on the diary, and refreshes the cached weather for
 * the city.
 */
package com.melvoza.obvabex.module.diary.ui.activity

import android.text.TextUtils
import com.melvoza.obvabex.module.traffic.ui.LocationChooseActivity
import weather.WeatherHelper

class LocationPickedListener(
    private val activity: DiaryEditActivity
) : LocationChooseActivity.LocationChooseListener {

    override fun onLocationChosen(longitude: Double, latitude: Double, city: String?, address: String?) {
        // A non-empty address is shown with a trailing space. A null or empty address clears the
        // text.
        activity.binding.locationText.text = if (!TextUtils.isEmpty(address)) "$address " else ""
        // If diary is null, all three setters are skipped but the weather still updates.
        activity.diary?.setMapX(longitude.toString())
        activity.diary?.setMapY(latitude.toString())
        activity.diary?.setAddress(address)
        WeatherHelper.getCachedInstance().updateWeather(city, latitude, longitude)
    }
}
