/*
 * Glide target that copies the fetched file to the given target path and then hands that copy,
 * wrapped as the only entry of an album item list, to the editor's onImagesChosen.
 */
package com.melvoza.obvabex.module.notes.activity

import model.AlbumItem
import com.melvoza.obvabex.utils.resource.FileUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

class FileCopyCallback(private val target: File, private val activity: AtyNoteEditV2) : SimpleTarget<File>() {
    override fun onResourceReady(resource: File, glideAnimation: Transition<in File>?) {
        // If the fetched file does not exist, nothing is copied or reported.
        if (resource!!.exists()) {
            //文件复制过去
            FileUtils.copyFile(resource!!.getAbsolutePath(), target!!.getAbsolutePath())
            val albumItems = ArrayList<AlbumItem>()
            albumItems.add(AlbumItem(target))
            activity.onImagesChosen(albumItems)
        }
    }
}
