/*
 * Handles a tap on one font entry in the diary editor's style panel. A vip font is blocked with a
 * quota dialog when the activity's quotaTask limits fonts. Otherwise the font is applied to the
 * embedded editor through postJavascript, or a download is launched when its file is not on the
 * device. The style panels close only after a font has been applied.
 */
package com.melvoza.obvabex.module.diary.ui.activity

import android.view.View
import com.melvoza.obvabex.dialog.PromptQuotaDialog
import com.melvoza.obvabex.module.rich.editor.FontInfo
import com.melvoza.obvabex.postJavascript
import app.font.FontDownloadLauncher
import font.FontDownloader
import kotlin.jvm.internal.Lambda

class FontSelectListener(
    private val activity: DiaryEditActivity,
    private val fontInfo: FontInfo
) : Lambda<Unit>(1), (View) -> Unit {

    override fun invoke(p1: View) {
        onFontClick(p1)
    }

    fun onFontClick(view: View) {
        val quotaTask = activity.quotaTask
        // A null quotaTask means no limit applies, so every font goes on to the checks below.
        if (quotaTask != null && quotaTask.isFontLimited && fontInfo.vip) {
            PromptQuotaDialog.create(activity, false, quotaTask.isMemberCanUp).show()
            return
        }

        when {
            // The first name sends an empty font argument. The next two names are applied without
            // any file check.
            fontInfo.fontName == "默认" -> {
                postJavascript(activity.binding.editor, "YJEditor.setTextFont('');")
            }
            fontInfo.fontName == "静蕾" || fontInfo.fontName == "中雅宋" -> {
                postJavascript(activity.binding.editor, "YJEditor.setTextFont('${fontInfo.fontName}');")
            }
            FontDownloader.fontExists(fontInfo.fontPinyin) -> {
                postJavascript(activity.binding.editor, "YJEditor.setTextFont('${fontInfo.fontName}');")
            }
            else -> {
                // Returns early so hideStylePanels is skipped for a font that was not applied.
                FontDownloadLauncher.launch(activity)
                return
            }
        }

        activity.hideStylePanels()
    }
}
