/*
 * Takes a file fetched by Glide, copies it to destination, and passes that copy to the activity
 * through appendImages as a one-item AlbumItem list.
 */
package com.melvoza.obvabex.module.diary.ui.activity

import model.AlbumItem
import com.melvoza.obvabex.utils.resource.FileUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

class ImageCopyCallback(
    private val destination: File,
    private val activity: DiaryEditActivity
) : SimpleTarget<File>() {

    override fun onResourceReady(file: File, transition: Transition<in File>?) {
        // If the fetched file is missing, nothing is copied or appended.
        if (file!!.exists()) {
            FileUtils.copyFile(file.absolutePath, destination.absolutePath)
            val images = ArrayList<AlbumItem>()
            images.add(AlbumItem(destination))
            activity.appendImages(images)
        }
    }
}
