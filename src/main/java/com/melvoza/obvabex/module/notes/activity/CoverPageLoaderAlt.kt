/*
 * Glide target that gets a file and passes its absolute path to the display's cover page view,
 * with the current notebook's name as the caption, which may be null.
 */
package com.melvoza.obvabex.module.notes.activity

import com.melvoza.obvabex.R
import com.melvoza.obvabex.module.notes.view.CoverPageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

class CoverPageLoaderAlt(private val display: AtyRichWebDisplay) : SimpleTarget<File>() {
    override fun onResourceReady(resource: File, glideAnimation: Transition<in File>?) {
        if (resource != null) {
            display.findViewById<CoverPageView>(R.id.cpv_cover_page_view).showCover(resource.absolutePath, display.getNoteBook()?.getName())
        }
    }
}
