/*
 * Maps a style-panel button, chosen by the action index 0 to 7, to an editor change. The change is
 * one of: opening the font or color panels, clearing a color already set, or sending a bold,
 * italic, underline, code block or strike command through postJavascript. The color cases read the
 * activity's formatStyle, so they depend on it matching the current selection.
 */
package com.melvoza.obvabex.module.diary.ui.activity

import android.view.View
import com.melvoza.obvabex.postJavascript
import kotlin.jvm.internal.Lambda

class StyleToggleListener(
    private val action: Int,
    private val activity: DiaryEditActivity
) : Lambda<Unit>(1), (View) -> Unit {

    override fun invoke(p1: View) {
        onStyleClick(p1)
    }

    fun onStyleClick(view: View) {
        // An action outside 0 to 7 does nothing.
        when (action) {
            0 -> activity.showFontPanel()
            1 -> {
                // A set text color is cleared; otherwise the color picker opens
                if (activity.formatStyle.color.isNotEmpty()) {
                    postJavascript(activity.binding.editor, "YJEditor.setTextColor('');")
                } else {
                    activity.showTextColorPanel()
                }
            }
            2 -> {
                // Works the same way as the text color toggle, but for the background.
                if (activity.formatStyle.background.isNotEmpty()) {
                    postJavascript(activity.binding.editor, "YJEditor.setBackgroundColor('');")
                } else {
                    activity.showBackgroundColorPanel()
                }
            }
            3 -> {
                // The panels close before each formatting command is sent.
                activity.hideStylePanels()
                postJavascript(activity.binding.editor, "YJEditor.setBold();")
            }
            4 -> {
                activity.hideStylePanels()
                postJavascript(activity.binding.editor, "YJEditor.setItalic();")
            }
            5 -> {
                activity.hideStylePanels()
                postJavascript(activity.binding.editor, "YJEditor.setUnderline();")
            }
            6 -> {
                activity.hideStylePanels()
                postJavascript(activity.binding.editor, "YJEditor.setCodeBlock();")
            }
            7 -> {
                activity.hideStylePanels()
                postJavascript(activity.binding.editor, "YJEditor.setStrike();")
            }
        }
    }
}
