package com.melvoza.obvabex.module.notes.activity

import album.AlbumItem
import files.FileUtils
import o7.f_2
import p7.d_2
import java.io.File

class FileCopyCallback(private val target: File, private val activity: AtyNoteEditV2) : f_2<File>() {
    override fun e(resource: File?, glideAnimation: d_2<in File>?) {
        // Throws if resource is null. A missing file is skipped.
        if (resource!!.exists()) {
            //文件复制过去
            FileUtils.copyFile(resource!!.getAbsolutePath(), target!!.getAbsolutePath())
            val albumItems = ArrayList<AlbumItem>()
            albumItems.add(AlbumItem(target))
            // The copied file is passed on, not the source file.
            activity.onImagesChosen(albumItems)
        }
    }
}
