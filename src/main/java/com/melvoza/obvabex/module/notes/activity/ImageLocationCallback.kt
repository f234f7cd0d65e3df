/*
 * Saves the chosen location and the current modify time on a note image, then has the editor's web
 * page update the location it shows for that image.
 */
package com.melvoza.obvabex.module.notes.activity

import com.melvoza.obvabex.database.model.Notes_Image
import com.melvoza.obvabex.module.traffic.ui.LocationChooseActivity.LocationChooseListener

class ImageLocationCallback(private val image: Notes_Image, private val activity: AtyNoteEditV2, private val curImagePath: String) : LocationChooseListener {
    override fun onLocationChosen(longitude: Double, latitude: Double, name: String?, address: String?) {
        image.apply {
            setAddress(address)
            setLatitude(latitude)
            setLongitude(longitude)
            modifyTime = System.currentTimeMillis()
        }
        // The WebView call is posted to the UI thread.
        activity.runOnUiThread {
            updateImageLocation(activity, curImagePath, address);
        }
    }

    private fun updateImageLocation(activity: AtyNoteEditV2, curImagePath: String, s: String?) {
        // Both values are escaped so that a quote or backslash cannot end the JavaScript string; a
        // null address goes into the script as the text null.
        activity.getWebContent().loadUrl("javascript:editImgLocation('${escapeForJs(curImagePath)}','${escapeForJs(s)}')")
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private fun escapeForJs(value: String?): String? =
        value?.replace("\\", "\\\\")?.replace("'", "\\'")?.replace("\n", "\\n")
}
