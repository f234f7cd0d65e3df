package com.melvoza.obvabex.module.notes.activity

import com.melvoza.obvabex.R
import com.melvoza.obvabex.module.notes.view.CoverPageView
import o7.f_2
import p7.d_2
import java.io.File

class CoverPageLoaderAlt(private val display: AtyRichWebDisplay) : f_2<File>() {
    override fun e(resource: File?, glideAnimation: d_2<in File>?) {
        // A null file leaves the cover unchanged. The notebook name may be null.
        if (resource != null) {
            display.findViewById<CoverPageView>(R.id.cpv_cover_page_view).showCover(resource.absolutePath, display.getNoteBook()?.getName())
        }
    }
}
