/*
 * Maps a toolbar button, chosen by the action index 0 to 8, to one list, quote, indent or
 * alignment command sent to the embedded editor through postJavascript. Unlike
 * StyleToggleListener, it never opens or closes panels and reads no format state.
 */
package com.melvoza.obvabex.module.diary.ui.activity

import android.view.View
import com.melvoza.obvabex.postJavascript
import kotlin.jvm.internal.Lambda

class ToolbarActionListener(
    private val action: Int,
    private val activity: DiaryEditActivity
) : Lambda<Unit>(1), (View) -> Unit {

    override fun invoke(p1: View) {
        onToolbarClick(p1)
    }

    fun onToolbarClick(view: View) {
        // Indexes 0 and 1 pick ordered or bullet lists, 2 a quote, 3 and 4 indentation, and 5 to 8
        // alignment. Any other index is ignored.
        when (action) {
            0 -> {
                postJavascript(activity.binding.editor, "YJEditor.setOrderedList();")
            }
            1 -> {
                postJavascript(activity.binding.editor, "YJEditor.setBulletList();")
            }
            2 -> {
                postJavascript(activity.binding.editor, "YJEditor.setBlockquote();")
            }
            3 -> {
                postJavascript(activity.binding.editor, "YJEditor.setIndent();")
            }
            4 -> {
                postJavascript(activity.binding.editor, "YJEditor.setOutdent();")
            }
            5 -> {
                postJavascript(activity.binding.editor, "YJEditor.setJustifyLeft();")
            }
            6 -> {
                postJavascript(activity.binding.editor, "YJEditor.setJustifyCenter();")
            }
            7 -> {
                postJavascript(activity.binding.editor, "YJEditor.setJustifyRight();")
            }
            8 -> {
                postJavascript(activity.binding.editor, "YJEditor.setJustifyFull();")
            }
        }
    }
}
