/*
 * Maps the five stops of a font size seek bar to pixel sizes stored under the ql-size key in the
 * editor's extra parameters, and asks the editor to apply the chosen stop. The shared Ref keeps
 * the value read at the start of each change, so after a change the caller holds the size that was
 * in effect before it. Only the progress callback acts; the action-up and finally callbacks are
 * empty.
 */
package com.melvoza.obvabex.module.notes.activity

import com.xw.repo.BubbleSeekBar
import kotlin.jvm.internal.Ref

class FontSizeSeekListener(private val curSizeStr: Ref.ObjectRef<String?>, private val activity: AtyNoteEditV2) : BubbleSeekBar.OnProgressChangedListener {
    override fun onProgressChanged(progress: Int, progressFloat: Float) {

        // The current size is read first so that choosing the stop already in effect does not
        // apply it again.
        curSizeStr.element = activity.getExtraParams()["ql-size"];
        // When no size is set yet, the selection is applied before the size is stored, even for a
        // progress outside 0 to 4, which stores no size.
        if (curSizeStr.element ==null) {
            activity.applyItemSelection(progress)
            when (progress) {
                0 -> {
                    activity.getExtraParams()["ql-size"] = "14px"
                }

                1 -> {
                    activity.getExtraParams()["ql-size"] = "16px"
                }

                2 -> {
                    activity.getExtraParams()["ql-size"] = "20px"
                }

                3 -> {
                    activity.getExtraParams()["ql-size"] = "24px"
                }

                4 -> {
                    activity.getExtraParams()["ql-size"] = "30px"
                }
            }
        } else {

            // Here the size is written and applied only when it differs: with 16px stored, landing
            // on stop 1 again does nothing.
            when (progress) {
                0 -> {
                    if (curSizeStr.element != "14px") {
                        activity.getExtraParams()["ql-size"] = "14px"
                        activity.applyItemSelection(progress)
                    }
                }

                1 -> {
                    if (curSizeStr.element != "16px") {
                        activity.getExtraParams()["ql-size"] = "16px"
                        activity.applyItemSelection(progress)
                    }
                }

                2 -> {
                    if (curSizeStr.element != "20px") {
                        activity.getExtraParams()["ql-size"] = "20px"
                        activity.applyItemSelection(progress)
                    }
                }

                3 -> {
                    if (curSizeStr.element != "24px") {
                        activity.getExtraParams()["ql-size"] = "24px"
                        activity.applyItemSelection(progress)
                    }
                }

                4 -> {
                    if (curSizeStr.element != "30px") {
                        activity.getExtraParams()["ql-size"] = "30px"
                        activity.applyItemSelection(progress)
                    }
                }
            }

        }
    }

    override fun getProgressOnActionUp(progress: Int, progressFloat: Float) {
    }

    override fun getProgressOnFinally(progress: Int, progressFloat: Float) {
    }

}
