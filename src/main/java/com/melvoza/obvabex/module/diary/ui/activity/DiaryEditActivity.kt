package com.melvoza.obvabex.module.diary.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Html
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.database.dao.DiaryDao
import app.db.query.AuntRecordDao
import app.draftbox.DraftBox
import app.prefs.PrefsHelper
import app.util.GsonUtil
import com.chad.library.adapter.base.entity.SectionEntity
import com.melvoza.obvabex.App
import com.melvoza.obvabex.R
import com.melvoza.obvabex.database.model.Diary
import com.melvoza.obvabex.database.model.Diary_Image
import com.melvoza.obvabex.database.model.Diary_Skins
import com.melvoza.obvabex.database.model.QuotaAndTask
import com.melvoza.obvabex.module.diary.ui.WeakReferenceCache
import com.melvoza.obvabex.module.diary.ui.dialog.DiaryBackgroundDialog
import com.melvoza.obvabex.module.diary.ui.music.YjDiaryMusicActivity
import com.melvoza.obvabex.module.diary.ui.poetry.DiaryPoetryActivity
import com.melvoza.obvabex.module.diary.ui.version2.edit.skinpanel.DiarySkinPanelFragment
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity
import com.melvoza.obvabex.module.rich.editor.EditorFormatModel
import com.melvoza.obvabex.module.rich.editor.EditorFormatStyle
import com.melvoza.obvabex.module.rich.editor.YJEditorHandleCallback
import com.melvoza.obvabex.module.rich.editor.YJWebViewClient
import com.melvoza.obvabex.module.traffic.ui.LocationChooseActivity
import com.melvoza.obvabex.postJavascript
import com.melvoza.obvabex.services.DataOperateIntentService
import com.melvoza.obvabex.utils.resource.FileUtils
import com.google.gson.Gson
import density.DensityUtils
import diary.music.DiaryMusicHolder
import event.WeatherEvent
import files.FileTools
import model.AlbumItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.io.File

/**
 * 日记编辑 页面: writes a new diary or edits one (by id, or from a draft of type 2).
 */
class DiaryEditActivity : AppCompatActivity(), YJEditorHandleCallback {

    /** The editor's views in activity_diary_edit: the rich page, the book cover and the location label. */
    class Binding(activity: Activity) {
        val editor: WebView = activity.findViewById(R.id.wb_content)
        val coverImage: ImageView = activity.findViewById(R.id.iv_diary_book_image)
        val locationText: TextView = activity.findViewById(R.id.tv_address_first)
        val panel: LinearLayout = activity.findViewById(R.id.ll_diary_edit_panel)
        val styleBar: LinearLayout = activity.findViewById(R.id.ll_diary_edit_style_bar)
        val paragraphBar: LinearLayout = activity.findViewById(R.id.ll_diary_edit_paragraph_bar)
    }

    lateinit var binding: Binding
    var diary: Diary? = null
    var formatStyle = EditorFormatStyle()
    var quotaTask: QuotaAndTask? = null
    /** The page's html as last reported by callback-html-update. */
    var html: String = ""
    private var originalDiary: Diary? = null
    private var saved = false
    private var draftId = 0
    private val images = ArrayList<Diary_Image>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diary_edit)
        binding = Binding(this)
        quotaTask = App.getInstance().quota
        loadDiary()
        html = diary?.webHtmlContent ?: ""
        binding.locationText.text = diary?.address ?: ""
        setupToolbars()
        findViewById<View>(R.id.tv_diary_edit_back).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.tv_diary_edit_save).setOnClickListener { saveAndFinish() }
        findViewById<View>(R.id.tv_diary_edit_image).setOnClickListener {
            AlbumMultiChooseActivity.Builder(this).setMaxCount(MAX_IMAGES).launchForResult(REQUEST_IMAGES)
        }
        findViewById<View>(R.id.tv_diary_edit_location).setOnClickListener {
            LocationChooseActivity.launch(this, LocationPickedListener(this))
        }
        findViewById<View>(R.id.tv_diary_edit_motto).setOnClickListener {
            startActivityForResult(Intent(this, DiaryPoetryActivity::class.java).putExtra("diary_motto", diary?.motto), REQUEST_MOTTO)
        }
        findViewById<View>(R.id.tv_diary_edit_music).setOnClickListener { YjDiaryMusicActivity.start(this, diary!!) }
        findViewById<View>(R.id.iv_btn_skin).setOnClickListener { showBackgroundDialog() }
        findViewById<View>(R.id.tv_diary_edit_letter).setOnClickListener { toggleSkinPanel() }
        EventBus.getDefault().register(this)
        val web = binding.editor
        web.settings.javaScriptEnabled = true
        web.settings.allowFileAccess = true
        web.webViewClient = YJWebViewClient(this)
        web.loadUrl("file:///android_asset/quill/notes-edit.html")
    }

    /** The diary to edit: by id, from a draft, or a new one. */
    private fun loadDiary() {
        val diaryId = intent.getIntExtra(EXTRA_DIARY_ID, 0)
        draftId = intent.getIntExtra(EXTRA_DRAFT_ID, 0)
        if (diaryId > 0) {
            diary = DiaryDao().getById(diaryId)
            originalDiary = DiaryDao().getById(diaryId)
        } else if (draftId > 0) {
            val draft = AuntRecordDao.findOne(draftId, App.getInstance().userId)
            if (draft != null) {
                diary = GsonUtil.fromJsonClass(draft.cacheData, Diary::class.java)
            }
        }
        if (diary == null) {
            diary = Diary()
        }
        diary!!.listImage?.let { images.addAll(it) }
    }

    private fun setupToolbars() {
        val styleLabels = arrayOf("字体", "颜色", "底色", "B", "I", "U", "</>", "S")
        for (i in styleLabels.indices) {
            addBarButton(binding.styleBar, styleLabels[i], StyleToggleListener(i, this))
        }
        val paragraphLabels = arrayOf("1.", "•", "“", "→", "←", "左", "中", "右", "齐")
        for (i in paragraphLabels.indices) {
            addBarButton(binding.paragraphBar, paragraphLabels[i], ToolbarActionListener(i, this))
        }
    }

    private fun addBarButton(bar: LinearLayout, label: String, onClick: (View) -> Unit): TextView {
        val button = TextView(this)
        button.text = label
        button.gravity = Gravity.CENTER
        button.setTextColor(Color.parseColor("#333333"))
        button.setOnClickListener { onClick(it) }
        bar.addView(button, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        return button
    }

    fun showFontPanel() {
        binding.panel.removeAllViews()
        val pad = DensityUtils.dpToPx(12f)
        for (info in EditorFormatModel.INSTANCE.editContentFontInfoList) {
            // Each name keeps its own width on one line; the panel scrolls sideways (its layout).
            val name = addBarButton(binding.panel, info.fontName, FontSelectListener(this, info))
            name.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
            name.setPadding(pad, 0, pad, 0)
        }
        binding.panel.visibility = View.VISIBLE
    }

    fun showTextColorPanel() {
        showColorPanel(EditorFormatModel.INSTANCE.fontColorList, "YJEditor.setTextColor")
    }

    fun showBackgroundColorPanel() {
        showColorPanel(EditorFormatModel.INSTANCE.fontBackgroundColorList, "YJEditor.setBackgroundColor")
    }

    private fun showColorPanel(colors: List<String>, command: String) {
        binding.panel.removeAllViews()
        for (color in colors) {
            val swatch = View(this)
            swatch.setBackgroundColor(Color.parseColor(color))
            swatch.setOnClickListener {
                postJavascript(binding.editor, "$command('$color');")
                hideStylePanels()
            }
            val params = LinearLayout.LayoutParams(0, DensityUtils.dpToPx(28f), 1f)
            params.setMargins(4, 0, 4, 0)
            binding.panel.addView(swatch, params)
        }
        binding.panel.visibility = View.VISIBLE
    }

    fun hideStylePanels() {
        binding.panel.removeAllViews()
        binding.panel.visibility = View.GONE
    }

    /** Adds chosen pictures to the diary: copied into the resource folder, then shown in the page. */
    fun appendImages(list: List<AlbumItem>) {
        for (item in list) {
            val source = item.file ?: continue
            var target = source
            if (source.parent != File(FileUtils.getResourceDir()).absolutePath) {
                target = File(FileUtils.createResourcePath(".jpg"))
                FileTools.copy(source, target)
            }
            val image = Diary_Image()
            image.imagePath = target.name
            image.serverPath = FileUtils.getImagesDatePath() + target.name
            image.insertTime = System.currentTimeMillis()
            images.add(image)
            postJavascript(binding.editor, "YJEditor.insertImage('" + target.absolutePath + "');")
        }
    }

    /** The letter-skin panel under the bars: letter papers, the user's skins and, first, the custom background entry. */
    private fun toggleSkinPanel() {
        val container = findViewById<View>(R.id.fl_diary_skin_panel)
        if (supportFragmentManager.findFragmentById(R.id.fl_diary_skin_panel) != null) {
            container.visibility = if (container.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            return
        }
        val panel = DiarySkinPanelFragment()
        panel.setAlphaVisible(diary!!.bgSkin != null)
        panel.setAlphaListener { applyAlpha(it) }
        panel.setSkinRemovedCallback { if (it.id == diary!!.bgSkinId) applySkin(0, 0) }
        panel.setItemClickListener { adapter, _, position ->
            @Suppress("UNCHECKED_CAST")
            val entry = adapter.getItem(position) as SectionEntity<Diary_Skins>
            when {
                entry.isHeader -> applySkin(entry.header.split("##")[0].toInt(), 0)
                entry.t.tempFlag -> showBackgroundDialog()
                else -> applySkin(entry.t.id, entry.t.serverId)
            }
        }
        supportFragmentManager.beginTransaction().add(R.id.fl_diary_skin_panel, panel).commitNow()
    }

    /** The background picker: the user's own pictures (or none) and the server's backgrounds, with the skin's alpha. */
    private fun showBackgroundDialog() {
        DiaryBackgroundDialog.Companion.show(this, diary!!.stencil, diary!!.bgSkin, { applySkin(it.id, it.serverId); Unit },
            { id, color -> applyBackground(id, color); Unit }, { applyAlpha(it); Unit })
    }

    /** A letter paper (by its id) or one of the user's skins (by its ids) becomes the diary's skin. */
    private fun applySkin(skinId: Int, skinServerId: Int) {
        diary!!.bgSkinId = skinId
        diary!!.bgSkinServerId = skinServerId
    }

    /** A background of the server's list (100 is none) with its text colour; it takes the place of a skin. */
    private fun applyBackground(backgroundId: Int, fontColor: String) {
        applySkin(0, 0)
        diary!!.stencil = backgroundId
        diary!!.fontColor = fontColor
    }

    private fun applyAlpha(alpha: Float) {
        diary!!.bgSkinAlpha = alpha
        PrefsHelper.putFloat("diary_skin_alpha" + App.getInstance().userId, alpha)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** The music chosen in YjDiaryMusicActivity (none clears it); the reader plays bgMusic first. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDiaryMusicChosen(holder: DiaryMusicHolder) {
        diary?.bgMusic = if (holder.music == null) "" else Gson().toJson(holder.music)
        diary?.userMusic = ""
        diary?.setOnlineMusic("")
    }

    /** The weather WeatherHelper fetched for the picked place goes with the diary (the reader shows its JSON). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWeatherLoaded(event: WeatherEvent) {
        diary?.weather = event.json
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_MOTTO && resultCode == RESULT_MOTTO && data != null) {
            diary?.motto = data.getStringExtra("diary_motto_selected_data")
            return
        }
        val paths = data?.getStringArrayListExtra("mSelectedImage")
        if (requestCode == REQUEST_IMAGES && resultCode == 1850 && paths != null) {
            appendImages(paths.map { AlbumItem(File(it)) })
        }
    }

    private fun plainText(): String = Html.fromHtml(html).toString().replace("\uFFFC", "").trim()

    private fun isEmptyDiary(): Boolean = plainText().isEmpty() && images.isEmpty()

    /** Copies the page and the pictures into the diary. */
    private fun syncDiary() {
        val d = diary!!
        d.webHtmlContent = html
        d.textContent = plainText()
        d.listImage = images
        val now = System.currentTimeMillis()
        if (d.insertTime <= 0) {
            d.insertTime = now
        }
        d.updateTime = now
    }

    /** Saves the diary (insert or update, then hands it to the sync service) and closes the editor. */
    fun saveAndFinish() {
        if (isEmptyDiary()) {
            Toast.makeText(this, R.string.diary_edit_empty, Toast.LENGTH_SHORT).show()
            saved = true
            finish()
            return
        }
        syncDiary()
        val d = diary!!
        val dao = DiaryDao()
        if (d.diaryId > 0) {
            dao.update(d)
            if (d.getSID() > 0) {
                WeakReferenceCache.getInstance().put("curDiary", d)
                WeakReferenceCache.getInstance().put("oldDiary", originalDiary)
                DataOperateIntentService.startDiaryUpdate(applicationContext)
            } else {
                WeakReferenceCache.getInstance().put("addDiary", d)
                DataOperateIntentService.startDiaryAdd(applicationContext)
            }
        } else {
            d.diaryId = dao.insert(d)
            WeakReferenceCache.getInstance().put("addDiary", d)
            DataOperateIntentService.startDiaryAdd(applicationContext)
        }
        if (draftId > 0) {
            AuntRecordDao.deleteById(draftId)
        }
        EventBus.getDefault().post(d)
        saved = true
        Toast.makeText(this, R.string.diary_edit_saved, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onBackPressed() {
        saveAndFinish()
    }

    /** Leaving the editor unsaved (home key, a call) keeps the work in the drafts box (type 2). */
    override fun onStop() {
        super.onStop()
        if (!saved && !isFinishing && !isEmptyDiary()) {
            syncDiary()
            var draft = if (draftId > 0) AuntRecordDao.findOne(draftId, App.getInstance().userId) else null
            if (draft == null) {
                draft = DraftBox()
                draft.type = 2
                draft.userId = App.getInstance().userId
                draft.cacheDataId = diary!!.diaryId
            }
            draft.cacheData = GsonUtil.getInstance().gson.toJson(diary)
            draft.cacheText = plainText()
            draft.cacheTime = System.currentTimeMillis()
            if (draft.id > 0) {
                AuntRecordDao.update(draft)
            } else {
                draftId = AuntRecordDao.insert(draft)
            }
        }
    }

    override fun handleDOMLoadedCallback(url: Uri) {
        postJavascript(binding.editor, "YJEditor.setHtml(" + JSONObject.quote(html) + ");")
    }

    override fun handleHtmlUpdateCallback(url: Uri) {
        html = url.schemeSpecificPart ?: ""
    }

    override fun handleSelectionStyleCallback(url: Uri) {
        try {
            val json = JSONObject(url.schemeSpecificPart ?: "{}")
            formatStyle = EditorFormatStyle(
                bold = json.optBoolean("bold"), italic = json.optBoolean("italic"),
                underline = json.optBoolean("underline"), strike = json.optBoolean("strike"),
                color = json.optString("color"), background = json.optString("background"),
                font = json.optString("font"), codeblock = json.optBoolean("codeblock")
            )
        } catch (e: Exception) {
            formatStyle = EditorFormatStyle()
        }
    }

    override fun handleFocusInCallback(url: Uri) {
        hideStylePanels()
    }

    override fun handleToastMessageCallback(url: Uri) {
        Toast.makeText(this, url.schemeSpecificPart, Toast.LENGTH_SHORT).show()
    }

    override fun handleResourceUpdateCallback(url: Uri) {}
    override fun handleTodoCommentCallback(url: Uri) {}
    override fun handleTodoStatusCallback(url: Uri) {}
    override fun handleTodoEditCallback(url: Uri) {}
    override fun handleAttachmentOpenFileCallback(url: Uri) {}
    override fun handleAttachmentShareFileCallback(url: Uri) {}
    override fun handleAttachmentEditFileCallback(url: Uri) {}
    override fun handleAttachmentRenameFileCallback(url: Uri) {}
    override fun handleAttachmentDeleteFileCallback(url: Uri) {}
    override fun handleFontListCallback(url: Uri) {}
    override fun handleEditHistoryCallback(url: Uri) {}
    override fun handleTextCountCallback(url: Uri) {}
    override fun handleTitleStyleCallback(url: Uri) {}
    override fun handleLinkTappedCallback(url: Uri) {}
    override fun handleImageTappedCallback(url: Uri) {}
    override fun handleImageLocationTapCallback(url: Uri) {}
    override fun handleVideoTappedCallback(url: Uri) {}
    override fun handleImageReplacedCallback(url: Uri) {}
    override fun handleVideoReplacedCallback(url: Uri) {}
    override fun handleImageCombinationTappedCallback(url: Uri) {}
    override fun handleTitleEditCallback(url: Uri) {}
    override fun handleChangeImageCallback(url: Uri) {}
    override fun handleFocusOutCallback(url: Uri) {}
    override fun handleModifyRemindCallback(url: Uri) {}
    override fun handleDataLoadedCallback(url: Uri) {}
    override fun handleLogCallbackScheme(url: Uri) {}
    override fun handleLogErrorCallbackScheme(url: Uri) {}

    companion object {
        const val EXTRA_DIARY_ID = "diaryId"
        const val EXTRA_DRAFT_ID = "draftId"
        const val EXTRA_POSITION = "position"
        private const val REQUEST_IMAGES = 31
        private const val REQUEST_MOTTO = 32
        /** DiaryPoetryActivity's result code for a chosen (or cleared) motto. */
        private const val RESULT_MOTTO = 12648
        private const val MAX_IMAGES = 9

        @JvmStatic
        fun newIntent(context: Context): Intent {
            val intent = Intent(context, DiaryEditActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }

        /** Continues the diary kept in draft [draftId]. */
        @JvmStatic
        fun launch(context: Context, draftId: Int) {
            context.startActivity(newIntent(context).putExtra(EXTRA_DRAFT_ID, draftId))
        }

        /** Edits diary [diaryId] (shown at [position] of its list), or writes a new one when it is 0. */
        @JvmStatic
        fun launchWithIndex(context: Context, diaryId: Int, position: Int) {
            context.startActivity(newIntent(context).putExtra(EXTRA_DIARY_ID, diaryId).putExtra(EXTRA_POSITION, position))
        }
    }
}
