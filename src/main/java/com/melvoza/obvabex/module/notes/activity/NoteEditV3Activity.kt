package com.melvoza.obvabex.module.notes.activity

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import app.almanac.GeocodeResult2
import app.database.dao.AlmanacDao
import app.font.FontDownloadLauncher
import kotlin.jvm.internal.Lambda
import files.FileUtils
import callback.AlmanacCallback
import com.melvoza.obvabex.database.model.Almanac
import com.melvoza.obvabex.dialog.PromptQuotaDialog
import com.melvoza.obvabex.module.camera.model.Resource
import com.melvoza.obvabex.module.rich.editor.FontInfo
import com.melvoza.obvabex.module.traffic.ui.LocationChooseActivity
import com.melvoza.obvabex.postJavascript
import com.google.gson.reflect.TypeToken
import font.FontDownloader
import java.io.File
import java.util.Comparator
import density.DensityUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import model.AlbumItem
import weather.WeatherHelper

/**
 * 笔记编辑 页面
 *
 */
class NoteEditV3Activity {
    /**
     * Six items per row. The first column gets no left offset and every row after the first gets
     * 22dp top spacing. For example, position 6 starts row two: left 0, top 22dp.
     */
    class SixColumnGridDecoration : RecyclerView.ItemDecoration() {

        private val mSpace = DensityUtils.dpToPx(22f)

        override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
            if (position % 6 == 0) {
                outRect.left = 0
            }
            if (position >= 6) {
                outRect.top = mSpace
            }
        }

    }

    /**
     * Same as the six-column version with seven items per row. For example, position 7 gets left 0
     * and top 22dp.
     */
    class SevenColumnGridDecoration : RecyclerView.ItemDecoration() {

        private val mSpace = DensityUtils.dpToPx(22f)

        override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
            if (position % 7 == 0) {
                outRect.left = 0
            }
            if (position >= 7) {
                outRect.top = mSpace
            }
        }

    }

    class NarrowIndentDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            // Adapter position 0 stays flush and every later item is indented 32dp.
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.left = DensityUtils.dpToPx(32f)
            }
        }
    }

    class WideIndentDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            // Like the narrow version but indents 48dp.
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.left = DensityUtils.dpToPx(48f)
            }
        }
    }

    class LocationPickCallback(val activity: NoteEditV3Activity) : LocationChooseActivity.LocationChooseListener {
        override fun onLocationPicked(
            latitude: Double, longitude: Double, city: String?, address: String?
        ) {
            // Null or empty address leaves the title empty. Otherwise a trailing space is
            // appended.
            activity.binding.titleText.text =
                if (TextUtils.isEmpty(address)) "" else "$address "
            // mapX holds the longitude and mapY the latitude.
            activity.note?.mapX = longitude.toString()
            activity.note?.mapY = latitude.toString()
            activity.note?.address = address
            WeatherHelper.getCachedInstance()
                .updateWeather(city, latitude, longitude)
        }
    }

    /**
     * 保存查询到的农历并关联到笔记
     */
    class AlmanacQueryCallback(val almanacDao: AlmanacDao, val activity: NoteEditV3Activity) :
        AlmanacCallback {
        override fun onSuccess(any: Any?) {
            if (any != null) {
                any as Almanac
                // almanacId is linked only when insert reports a positive result. This needs note
                // to be non-null.
                if (almanacDao.insert(any) > 0) {
                    activity.note!!.almanacId = any.id
                }
            }
        }

        /**
         * On error, almanacId keeps its previous value.
         */
        override fun onError(error: String) {
        }
    }

    class TextStyleCommandClickHandler(val index: Int, private val activity: NoteEditV3Activity) :
        Lambda<Unit>(1),
        (View) -> Unit {

        /**
         * Indices follow the toolbar's button order. An index outside 0..7 does nothing.
         */
        fun onInvoke(it: View) {
            when (index) {
                0 -> {
                    activity.showFontPanel()
                }
                1 -> {
                    // 已设置文字颜色时清除，否则打开颜色选择
                    if (activity.formatStyle.color.isNotEmpty()) {
                        activity.binding.webContent.postJavascript("YJEditor.setTextColor('');")
                    } else {
                        activity.showTextColorPanel()
                    }
                }
                2 -> {
                    if (activity.formatStyle.background.isNotEmpty()) {
                        activity.binding.webContent.postJavascript("YJEditor.setBackgroundColor('');")
                    } else {
                        activity.showBackgroundColorPanel()
                    }
                }
                3 -> {
                    // Formatting commands close any open sub-panel first.
                    activity.hideSubPanels()
                    activity.binding.webContent.postJavascript("YJEditor.setBold();")
                }
                4 -> {
                    activity.hideSubPanels()
                    activity.binding.webContent.postJavascript("YJEditor.setItalic();")
                }
                5 -> {
                    activity.hideSubPanels()
                    activity.binding.webContent.postJavascript("YJEditor.setUnderline();")
                }
                6 -> {
                    activity.hideSubPanels()
                    activity.binding.webContent.postJavascript("YJEditor.setCodeBlock();")
                }
                7 -> {
                    activity.hideSubPanels()
                    activity.binding.webContent.postJavascript("YJEditor.setStrike();")
                }
            }
        }


        override fun invoke(it: View) {
            onInvoke(it)
        }

    }

    class ParagraphCommandClickHandler(val index: Int, private val activity: NoteEditV3Activity) : Lambda<Unit>(1), (View) -> Unit {

        fun onInvoke(it: View) {
            when (index) {
                0 -> {
                    activity.binding.webContent.postJavascript("YJEditor.setOrderedList();")
                }
                1 -> {
                    activity.binding.webContent.postJavascript("YJEditor.setBulletList();")
                }
                2 -> {
                    activity.binding.webContent.postJavascript("YJEditor.setBlockquote();")
                }
                3 -> {
                    activity.binding.webContent.postJavascript("YJEditor.setIndent();")
                }
                4 -> {
                    activity.binding.webContent.postJavascript("YJEditor.setOutdent();")
                }
                5 -> {
                    activity.binding.webContent.postJavascript("YJEditor.setJustifyLeft();")
                }
                6 -> {
                    activity.binding.webContent.postJavascript("YJEditor.setJustifyCenter();")
                }
                7 -> {
                    activity.binding.webContent.postJavascript("YJEditor.setJustifyRight();")
                }
                8 -> {
                    activity.binding.webContent.postJavascript("YJEditor.setJustifyFull();")
                }
            }
        }

        override fun invoke(it: View) {
            onInvoke(it)
        }

    }

    class FontSelectClickHandler(private val activity: NoteEditV3Activity, private val info: FontInfo) : Lambda<Unit>(1), (View) -> Unit {

        fun onInvoke(it: View) {
            // 字体受限时 VIP 字体提示开通
            if (activity.quotaAndTask?.isFontLimited != true || !info.vip) {
                // "默认" clears the font by passing an empty name to the editor.
                if (info.fontName != "默认") {
                    // These two fonts are applied without checking for a downloaded file.
                    if (info.fontName == "静蕾" || info.fontName == "中雅宋") {
                        activity.binding.webContent.postJavascript(
                            "YJEditor.setTextFont('" + info.fontName + "');"
                        )
                    } else {
                        // Other fonts need a local file, looked up by fontPinyin rather than the
                        // display name.
                        if (FontDownloader.fontExists(info.fontPinyin)) {
                            activity.binding.webContent.postJavascript(
                                "YJEditor.setTextFont('" + info.fontName + "');"
                            )
                        } else {
                            //下载字体
                            FontDownloadLauncher.launch(activity)
                            // Returning early skips hideSubPanels, so the panel stays open while
                            // the download starts.
                            return
                        }
                    }
                } else {
                    activity.binding.webContent.postJavascript("YJEditor.setTextFont('');")
                }
                activity.hideSubPanels()
            } else {
                // Reached only when isFontLimited is true, so quotaAndTask is non-null here.
                PromptQuotaDialog.create(activity, false, activity.quotaAndTask!!.isMemberCanUp).show()
            }
        }

        override fun invoke(it: View) {
            onInvoke(it)
        }

    }


    class ImageCopyTask internal constructor(private val destinationFile: File, private val activity: NoteEditV3Activity) : SimpleTarget<File?>() {

        /**
         * The file must be non-null. The copy is what gets added, not the source, and nothing is
         * added if the source file is missing.
         */
        override fun onResourceReady(file: File?, transition: Transition<in File?>?) {
            if (file!!.exists()) {
                FileUtils.copyFile(file.absolutePath, destinationFile.absolutePath)
                val list: MutableList<Any> = ArrayList()
                list.add(AlbumItem(destinationFile))
                activity.addMediaList(list)
            }
        }

    }

    object LocationReportHandler : Lambda<Unit>(1), (GeocodeResult2) -> Unit {
        fun onInvoke(geocodeResult: GeocodeResult2) {
            WeatherHelper.getCachedInstance()
                .updateWeather(
                    geocodeResult.city,
                    geocodeResult.longitude, geocodeResult.latitude
                )
        }
        override fun invoke(geocodeResult: GeocodeResult2) {
            onInvoke(geocodeResult)
        }
    }

    object NoOpAction : Lambda<Unit>(0), () -> Unit {
        fun doNothing() {}
        override fun invoke() {
            doNothing()
        }
    }

    /**
     * Subclassing keeps the generic List<Resource?> type at runtime so Gson can deserialize it.
     */
    class ResourceListTypeToken : TypeToken<List<Resource?>?>()

    class ResourceComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            // Every element must be a Resource or the cast throws. The order is ascending by
            // sortOrder, and compareValues puts nulls first.
            return compareValues((o1 as Resource).sortOrder, (o2 as Resource).sortOrder)
        }
    }

}
