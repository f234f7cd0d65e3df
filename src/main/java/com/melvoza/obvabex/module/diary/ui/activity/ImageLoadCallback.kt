/*
 * Takes a file fetched by Glide, copies it to destination, and then loads that copy into the
 * activity's cover image view.
 */
package com.melvoza.obvabex.module.diary.ui.activity

import com.melvoza.obvabex.R
import com.melvoza.obvabex.GlideKt.withContext
import com.melvoza.obvabex.utils.resource.FileUtils
import imaging.ImageOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

class ImageLoadCallback(
    private val destination: File,
    private val activity: DiaryEditActivity
) : SimpleTarget<File>() {

    override fun onResourceReady(file: File, transition: Transition<in File>?) {
        if (file == null) {
            return
        }

        // The copy must finish before the load below, because Glide reads destination and not the
        // fetched file.
        FileUtils.copyFile(file.absolutePath, destination.absolutePath)

        // The same drawable is shown while loading and when loading fails.
        withContext(activity.applicationContext)
            .load(destination)
            .placeholder(R.drawable.ic_diary_letter_white)
            .error(R.drawable.ic_diary_letter_white)
            .apply(ImageOptions.DEFAULT)
            .into(activity.binding.coverImage)
    }
}
