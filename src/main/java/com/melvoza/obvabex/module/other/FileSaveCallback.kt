/*
 * Passes an HttpSubscriber result to two callbacks: onSuccess gets the file only if it exists on
 * disk, and a missing file or any error sends a message to onFailure.
 */
package com.melvoza.obvabex.module.other

import android.support.v4.util.Consumer
import reactive.HttpSubscriber
import java.io.File

class FileSaveCallback(
    private val onSuccess: Consumer<File>,
    private val onFailure: Consumer<String>
) : HttpSubscriber<File>() {

    override fun onResult(outFile: File) {
        if (outFile.exists()) {
            onSuccess.accept(outFile)
        } else {
            onFailure.accept("抱歉！无法保存该文件")
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        onFailure.accept("抱歉！文件保存时出现错误")
    }
}
