/*
 * Stores an almanac delivered through a callback and links it to the note being edited; onError
 * does nothing.
 */
package com.melvoza.obvabex.module.notes.activity

import callback.AlmanacCallback
import com.melvoza.obvabex.database.model.Almanac
import app.database.dao.AlmanacDao

class AlmanacInsertCallback(private val dao: AlmanacDao, private val activity: AtyNoteEditV2) : AlmanacCallback {
    override fun onError(error: String) {
    }

    override fun onSuccess(data: Any?) {
        if (data != null) {
            val almanac = data as Almanac
            // The note gets the almanac id only when insert returns a positive value.
            if (dao.insert(almanac) > 0) {
                activity.getNote()!!.setAlmanacId(almanac.getId())
            }
        }
    }
}
