package com.melvoza.obvabex.module.notes.activity

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import app.almanac.GeocodeResult2
import app.database.dao.AlmanacDao
import app.font.FontDownloadLauncher
import kotlin.jvm.internal.Lambda
import com.melvoza.obvabex.utils.resource.FileUtils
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
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Html
import android.view.Gravity
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.database.dao.NoteBookDao
import app.database.dao.NotesDao
import app.db.query.AuntRecordDao
import app.draftbox.DraftBox
import app.net.api.AlmanacApi
import app.util.GsonUtil
import app.dialog.background.NoteRemindDialog
import com.melvoza.obvabex.module.notes.view.TagSelectPopupWindow
import tags.TagSections
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.GeneralBasicParams
import com.baidu.ocr.sdk.model.GeneralResult
import com.melvoza.obvabex.App
import com.melvoza.obvabex.R
import com.melvoza.obvabex.database.model.Notes
import com.melvoza.obvabex.database.model.Notes_Image
import com.melvoza.obvabex.database.model.Notes_Voice
import com.melvoza.obvabex.database.model.QuotaAndTask
import com.melvoza.obvabex.dialog.VoiceRecordDialog
import com.melvoza.obvabex.module.diary.ui.WeakReferenceCache
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity
import com.melvoza.obvabex.module.notebook.model.NoteBook
import com.melvoza.obvabex.module.rich.editor.EditorFormatModel
import com.melvoza.obvabex.module.rich.editor.EditorFormatStyle
import com.melvoza.obvabex.module.rich.editor.YJEditorHandleCallback
import com.melvoza.obvabex.module.rich.editor.YJWebViewClient
import com.melvoza.obvabex.services.DataOperateIntentService
import files.FileTools
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import event.DataChangeEvent2
import event.TodoCommentAddedEvent
import event.TodoSaveEvent
import event.WeatherEvent
import com.melvoza.obvabex.module.todolist.activity.TodoListActivity
import app.database.dao.TodoCommentDao
import com.melvoza.obvabex.module.todolist.dialog.TodoCommentAddDialog
import org.joda.time.LocalDate
import org.json.JSONObject

/**
 * 笔记编辑 页面
 *
 */
class NoteEditV3Activity : AppCompatActivity(), YJEditorHandleCallback {

    /** The editor's views: the title field and the rich-text page (assets/quill/notes-edit.html). */
    class Binding(activity: Activity) {
        /**
         * Every lookup runs in the constructor, so a Binding must be built only after
         * setContentView. Before that, findViewById finds nothing and the non-null fields cannot
         * be filled.
         */
        val titleText: TextView = activity.findViewById(R.id.et_note_edit_title)
        val webContent: WebView = activity.findViewById(R.id.wv_note_edit_content)
        /**
         * One shared container that the font picker and both colour pickers fill in turn. Each of
         * them empties it first, so only one sub-panel shows at a time.
         */
        val panel: LinearLayout = activity.findViewById(R.id.ll_note_edit_panel)
        val styleBar: LinearLayout = activity.findViewById(R.id.ll_note_edit_style_bar)
        val paragraphBar: LinearLayout = activity.findViewById(R.id.ll_note_edit_paragraph_bar)
    }

    /**
     * Assigned in onCreate. The nested handler and callback classes reach the views through it, so
     * they must not run before onCreate.
     */
    lateinit var binding: Binding
    /**
     * Null only until loadNote runs. From then on the code uses note!! and expects a note to be
     * present.
     */
    var note: Notes? = null
    /**
     * The style of the current selection as the page last reported it. The colour buttons check
     * whether color or background is non-empty to choose between clearing the colour and opening
     * the swatch panel.
     */
    var formatStyle = EditorFormatStyle()
    /**
     * Read by FontSelectClickHandler. When it is null, fonts count as not limited, because that
     * check compares isFontLimited with true.
     */
    var quotaAndTask: QuotaAndTask? = null
    /** The page's html as last reported by callback-html-update. */
    var html: String = ""
    /**
     * Derived from notesID in loadNote. It is cleared after a successful insert, so a later save
     * updates the row instead of inserting it again.
     */
    private var isNew = true
    /**
     * Set just before every finish() in saveAndFinish, so the onStop that follows does not write a
     * draft.
     */
    private var saved = false
    /**
     * Comes from the launching intent, or is set when onStop inserts a new draft. Later stops then
     * update that same draft, and a save deletes it.
     */
    private var draftId = 0
    /**
     * Looked up only for a brand-new note. syncNote attaches it as the note's only notebook.
     */
    private var noteBook: NoteBook? = null
    /**
     * Seeded from the loaded note. syncNote assigns these same list objects to the note, so
     * additions made after a sync also appear on the note.
     */
    private val images = ArrayList<Notes_Image>()
    private val voices = ArrayList<Notes_Voice>()

    /**
     * Order matters here: loadNote must fill note before the title and html are set, and html must
     * be set before the page's DOM-loaded callback pushes it into the editor.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note_edit_v3)
        binding = Binding(this)
        quotaAndTask = App.getInstance().quota
        loadNote()
        binding.titleText.setText(note?.notesTitle ?: "")
        // Stored html is preferred, with plain notesContent as the fallback. For example, a note
        // with no webHtmlContent and notesContent "abc" opens with html "abc".
        html = note?.webHtmlContent ?: note?.notesContent ?: ""
        setupToolbars()
        findViewById<View>(R.id.tv_note_edit_back).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.tv_note_edit_save).setOnClickListener { saveAndFinish() }
        findViewById<View>(R.id.tv_note_edit_image).setOnClickListener { pickImages(REQUEST_IMAGES) }
        findViewById<View>(R.id.tv_note_edit_voice).setOnClickListener { recordVoice() }
        findViewById<View>(R.id.tv_note_edit_tag).setOnClickListener { pickTags() }
        findViewById<View>(R.id.tv_note_edit_remind).setOnClickListener { pickRemind() }
        findViewById<View>(R.id.tv_note_edit_location).setOnClickListener { LocationChooseActivity.launch(this, LocationPickCallback(this)) }
        val web = binding.webContent
        // All editing goes through JavaScript calls into the page. File access lets it show local
        // files, since pictures and voices are inserted by absolute path.
        web.settings.javaScriptEnabled = true
        web.settings.allowFileAccess = true
        // The client receives this activity, which implements YJEditorHandleCallback, the
        // interface the handle* methods below override.
        web.webViewClient = YJWebViewClient(this)
        web.loadUrl("file:///android_asset/quill/notes-edit.html")
        EventBus.getDefault().register(this)
        // The record action wins over the text-recognition extra. A plain launch opens neither.
        if (ACTION_RECORD == intent.action) {
            recordVoice()
        } else if (intent.getBooleanExtra(EXTRA_TEXT_RECOGNITION, false)) {
            pickImages(REQUEST_RECOGNITION)
        }
    }

    /** The note to edit: by id, from a draft, or a new one (optionally in a notebook). */
    private fun loadNote() {
        // Both ids default to 0. A positive note id takes precedence over a draft id.
        val noteId = intent.getIntExtra(EXTRA_NOTE_ID, 0)
        draftId = intent.getIntExtra(EXTRA_DRAFT_ID, 0)
        if (noteId > 0) {
            note = NotesDao().findById(noteId)
        } else if (draftId > 0) {
            // The draft is looked up by its id and the current user. If none is found, note stays
            // null and the code falls through to a new note.
            val draft = AuntRecordDao.findOne(draftId, App.getInstance().userId)
            if (draft != null) {
                // cacheData holds the Gson JSON that onStop wrote, so the whole note, including
                // its notesID, is restored.
                note = GsonUtil.fromJsonClass(draft.cacheData, Notes::class.java)
            }
        }
        // Only a note that was not found gets the notebook from the intent and today's almanac.
        if (note == null) {
            note = Notes()
            val bookId = intent.getIntExtra(EXTRA_NOTE_BOOK_ID, 0)
            if (bookId > 0) {
                noteBook = NoteBookDao().findById(bookId)
            }
            loadAlmanac()
        }
        // A draft of an already saved note keeps its positive notesID, so saving it updates that
        // note instead of inserting a copy.
        isNew = note!!.notesID <= 0
        // Null attachment lists leave the working lists empty.
        note!!.listImage?.let { images.addAll(it) }
        note!!.listVoice?.let { voices.addAll(it) }
    }

    private fun loadAlmanac() {
        // The pattern gives month and day without leading zeros. The same string is used for the
        // local lookup and for the network request.
        val date = LocalDate.now().toString("yyyy-M-d")
        val almanacDao = AlmanacDao()
        val almanac = almanacDao.findByDate(date)
        // A local hit links the almanac at once. A miss asks AlmanacApi, and AlmanacQueryCallback
        // stores the result and links it later, possibly after the user has started typing.
        if (almanac != null) {
            note!!.almanacId = almanac.id
        } else {
            AlmanacApi().getAlmanacByDate(date, AlmanacQueryCallback(almanacDao, this))
        }
    }

    private fun setupToolbars() {
        // Label positions must match the branches of TextStyleCommandClickHandler. The eight
        // labels give indices 0 to 7; for example, index 3, "B", posts setBold.
        val styleLabels = arrayOf("字体", "颜色", "底色", "B", "I", "U", "</>", "S")
        for (i in styleLabels.indices) {
            addBarButton(binding.styleBar, styleLabels[i], TextStyleCommandClickHandler(i, this))
        }
        // Nine labels, indices 0 to 8, matching ParagraphCommandClickHandler. For example, index
        // 0, "1.", posts setOrderedList.
        val paragraphLabels = arrayOf("1.", "•", "“", "→", "←", "左", "中", "右", "齐")
        for (i in paragraphLabels.indices) {
            addBarButton(binding.paragraphBar, paragraphLabels[i], ParagraphCommandClickHandler(i, this))
        }
    }

    /**
     * A width of 0 with weight 1 shares the bar equally between its buttons. The button is
     * returned so callers such as showFontPanel can replace its layout.
     */
    private fun addBarButton(bar: LinearLayout, label: String, onClick: (View) -> Unit): TextView {
        val button = TextView(this)
        button.text = label
        button.gravity = Gravity.CENTER
        button.setTextColor(Color.parseColor("#333333"))
        button.setOnClickListener { onClick(it) }
        bar.addView(button, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        return button
    }

    /**
     * Rebuilds the panel from EditorFormatModel's font list on every call. Each name gets its own
     * FontSelectClickHandler.
     */
    fun showFontPanel() {
        binding.panel.removeAllViews()
        // The padding is converted from dp to pixels once and used on all four sides of every
        // name.
        val pad = DensityUtils.dpToPx(12f)
        for (info in EditorFormatModel.INSTANCE.editContentFontInfoList) {
            // Each name keeps its own width on one line; the panel scrolls sideways (its layout).
            val name = addBarButton(binding.panel, info.fontName, FontSelectClickHandler(this, info))
            name.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
            name.setPadding(pad, pad, pad, pad)
        }
        binding.panel.visibility = View.VISIBLE
    }

    fun showTextColorPanel() {
        showColorPanel(EditorFormatModel.INSTANCE.fontColorList, "YJEditor.setTextColor")
    }

    fun showBackgroundColorPanel() {
        showColorPanel(EditorFormatModel.INSTANCE.fontBackgroundColorList, "YJEditor.setBackgroundColor")
    }

    /**
     * One swatch per colour string, each taking an equal share of the width. Color.parseColor
     * throws on any string it cannot parse, so every entry must be in a form it accepts. A tap on
     * "#FF0000" from the text-colour list posts YJEditor.setTextColor('#FF0000'); and then closes
     * the panel.
     */
    private fun showColorPanel(colors: List<String>, command: String) {
        binding.panel.removeAllViews()
        for (color in colors) {
            val swatch = View(this)
            swatch.setBackgroundColor(Color.parseColor(color))
            swatch.setOnClickListener {
                binding.webContent.postJavascript("$command('$color');")
                hideSubPanels()
            }
            val params = LinearLayout.LayoutParams(0, DensityUtils.dpToPx(28f), 1f)
            // These margins are raw pixels, unlike the height, which is converted from dp.
            params.setMargins(4, 0, 4, 0)
            binding.panel.addView(swatch, params)
        }
        binding.panel.visibility = View.VISIBLE
    }

    /**
     * Removing the children as well as hiding the panel means the next picker always starts from
     * an empty container.
     */
    fun hideSubPanels() {
        binding.panel.removeAllViews()
        binding.panel.visibility = View.GONE
    }

    /**
     * Recognition allows a single picture. Otherwise the cap is whatever room is left under
     * MAX_IMAGES; for example, with 3 pictures already attached, 5 more may be picked.
     */
    private fun pickImages(requestCode: Int) {
        val builder = AlbumMultiChooseActivity.Builder(this)
        if (requestCode == REQUEST_RECOGNITION) {
            builder.setSingleChoice(true)
        } else {
            builder.setMaxCount(MAX_IMAGES - images.size)
        }
        // The pick comes back in onActivityResult under the same request code, which decides
        // between OCR and attaching.
        builder.launchForResult(requestCode)
    }

    /** The note's tags from the tag picker (at most three). */
    private fun pickTags() {
        // The popup gets a copy of the current tags, so the note changes only when the first
        // callback replaces its list. The second callback does nothing.
        val popup = TagSelectPopupWindow(this, ArrayList(note!!.listTag ?: emptyList()),
            { tags -> note!!.listTag = ArrayList(tags) }, { })
        popup.setEmoticonBuilder(TagSections.buildSections(this))
        popup.toggle()
    }

    /** The note's reminder from the reminder dialog; its clear button removes it. */
    private fun pickRemind() {
        val dialog = NoteRemindDialog.newInstance(note!!.notesRemind, this)
        dialog.show()
        // The listener is attached after show(). It reads the dialog's own notesRemind when a
        // button is pressed.
        dialog.setResultListener { _, which ->
            if (which == DialogInterface.BUTTON_NEUTRAL) {
                note!!.notesRemind = null
            } else if (which != DialogInterface.BUTTON_NEGATIVE && dialog.notesRemind != null) {
                note!!.notesRemind = dialog.notesRemind
            }
        }
    }

    private fun recordVoice() {
        // Each recording gets a new .pcm path under the resource folder.
        val dialog = VoiceRecordDialog.create(this, FileUtils.createResourcePath(".pcm"))
        dialog.setOnRecordListener { file, seconds, text -> onVoiceRecorded(file, seconds, text) }
        dialog.show()
    }

    private fun onVoiceRecorded(file: File?, seconds: Int, text: String?) {
        // A null file means nothing was recorded, so nothing is attached.
        if (file == null) {
            return
        }
        val voice = Notes_Voice()
        // Only the file name is stored locally. The server path is the voice date path followed by
        // that name, and a missing transcript becomes an empty string.
        voice.voicePath = file.name
        voice.serverPath = FileUtils.getVoiceDatePath() + file.name
        voice.voiceRecognition = text ?: ""
        voice.voiceSeconds = seconds
        voice.insertTime = System.currentTimeMillis()
        voices.add(voice)
        // The absolute path is placed inside single quotes without escaping, and the length is
        // passed as a number.
        binding.webContent.postJavascript("YJEditor.insertVoice('" + file.absolutePath + "', " + seconds + ");")
    }

    /** Adds chosen pictures (AlbumItem, File or path) to the note: copied into the resource folder, then shown in the page. */
    fun addMediaList(list: MutableList<Any>) {
        // Each supported type is reduced to a File. Anything else, including an AlbumItem whose
        // file is null, is skipped by continue.
        for (item in list) {
            val source = when (item) {
                is AlbumItem -> item.file
                is File -> item
                is String -> File(item)
                else -> null
            } ?: continue
            var target = source
            // A picture already in the resource folder is used as it is. Any other picture is
            // copied to a new .jpg path there, so the note never depends on the original gallery
            // file.
            if (source.parent != File(FileUtils.getResourceDir()).absolutePath) {
                target = File(FileUtils.createResourcePath(".jpg"))
                FileTools.copy(source, target)
            }
            val image = Notes_Image()
            // As with voices, the stored path is only the file name, and the server path prefixes
            // it with the images date path.
            image.imagePath = target.name
            image.serverPath = FileUtils.getImagesDatePath() + target.name
            image.insertTime = System.currentTimeMillis()
            images.add(image)
            binding.webContent.postJavascript("YJEditor.insertImage('" + target.absolutePath + "');")
        }
    }

    private fun recognizeText(path: String) {
        // The toast appears at once, because recognition runs asynchronously and its result
        // arrives in the listener.
        Toast.makeText(this, R.string.note_edit_recognizing, Toast.LENGTH_SHORT).show()
        val params = GeneralBasicParams()
        params.imageFile = File(path)
        OCR.getInstance(this).recognizeGeneralBasic(params, object : OnResultListener<GeneralResult> {
            override fun onResult(result: GeneralResult) {
                // Recognised lines are joined with newlines; for example, "a" and "b" become
                // "a\nb". JSONObject.quote turns the result into an escaped, quoted JavaScript
                // string literal.
                val text = result.wordList.joinToString("\n") { it.words }
                binding.webContent.postJavascript("YJEditor.insertText(" + JSONObject.quote(text) + ");")
            }

            override fun onError(error: OCRError) {
                Toast.makeText(this@NoteEditV3Activity, error.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val paths = data?.getStringArrayListExtra("mSelectedImage")
        // Processing continues only for result code 1850 with at least one selected path.
        // Cancelled picks and empty lists stop here.
        if (resultCode != 1850 || paths == null || paths.isEmpty()) {
            return
        }
        if (requestCode == REQUEST_RECOGNITION) {
            // Recognition reads only the first path, which matches the single-choice pick.
            recognizeText(paths[0])
        } else if (requestCode == REQUEST_IMAGES) {
            // The paths are strings, so addMediaList takes its String branch for each of them.
            addMediaList(ArrayList<Any>(paths))
        }
    }

    /**
     * Html.fromHtml stands in each image with the object replacement character U+FFFC, and those
     * are removed. For example, a page holding only a picture yields "", so images are counted
     * separately in isEmptyNote.
     */
    private fun plainText(): String = Html.fromHtml(html).toString().replace("\uFFFC", "").trim()

    private fun isEmptyNote(): Boolean =
        binding.titleText.text.toString().trim().isEmpty() && plainText().isEmpty() && images.isEmpty() && voices.isEmpty() && note?.todoList == null

    /** Copies the title, the page and the attachments into the note. */
    private fun syncNote() {
        // Called both before saving and before writing a draft. textContent and notesContent both
        // receive the same plain text.
        val n = note!!
        n.notesTitle = binding.titleText.text.toString()
        n.webHtmlContent = html
        n.textContent = plainText()
        n.notesContent = plainText()
        n.listImage = images
        n.listVoice = voices
        val now = System.currentTimeMillis()
        // The insert time is set once and then kept. The update time changes on every sync.
        if (n.insertTime <= 0) {
            n.insertTime = now
        }
        n.updateTime = now
        if (noteBook != null) {
            n.noteBooks = arrayListOf(noteBook!!)
        }
    }

    /** Saves the note (insert or update, then hands it to the sync service) and closes the editor. */
    fun saveAndFinish() {
        // An empty note is not written, and it is marked saved so that onStop does not turn it
        // into a draft.
        if (isEmptyNote()) {
            Toast.makeText(this, R.string.note_edit_empty, Toast.LENGTH_SHORT).show()
            saved = true
            finish()
            return
        }
        syncNote()
        val n = note!!
        val dao = NotesDao()
        // Captured before the insert clears isNew, so the change event still reports an addition.
        val wasNew = isNew
        if (isNew) {
            val id = dao.insert(n)
            if (id > 0) {
                n.notesID = id
                isNew = false
                // The note is put into the cache under "note" just before the add service starts.
                WeakReferenceCache.getInstance().put("note", n)
                DataOperateIntentService.startNotesAdd(this)
            }
        } else {
            // The row is read before the update, so the previous version can be cached as
            // "oldNote" next to the new one.
            val oldNote = dao.findById(n.notesID)
            if (dao.updateById(n)) {
                // A note with a positive sid takes the update path. Otherwise the updated note is
                // handed to the add service instead.
                if (n.getSid() > 0) {
                    WeakReferenceCache.getInstance().put("curNote", n)
                    WeakReferenceCache.getInstance().put("oldNote", oldNote)
                    DataOperateIntentService.startNotesUpdate(this)
                } else {
                    WeakReferenceCache.getInstance().put("note", n)
                    DataOperateIntentService.startNotesAdd(this)
                }
            }
        }
        // The draft this editor was opened from, or the one onStop wrote, is no longer needed once
        // the note is saved.
        if (draftId > 0) {
            AuntRecordDao.deleteById(draftId)
        }
        // Called with 1, the draft type that onStop uses, and the saved note's id.
        AuntRecordDao.deleteByPair(1, n.notesID)
        // The first argument is 0 for a new note and 1 for an edited one.
        val changed = DataChangeEvent2(if (wasNew) 0 else 1, 0)
        changed.setNotes(n)
        EventBus.getDefault().post(changed)
        // Set before finish(), so the onStop that follows does not save a draft.
        saved = true
        Toast.makeText(this, R.string.note_edit_saved, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onBackPressed() {
        // Back always goes through the save path, so leaving this way never discards edits: an
        // empty note just closes, and anything else is saved.
        saveAndFinish()
    }

    /** Leaving the editor unsaved (home key, a call) keeps the work in the drafts box (type 1). */
    override fun onStop() {
        // A draft is written only when the editor is leaving without saving, is not finishing, and
        // holds content.
        super.onStop()
        if (!saved && !isFinishing && !isEmptyNote()) {
            syncNote()
            // An existing draft is reused when it is still found. Otherwise a new type-1 draft is
            // built for the current user.
            var draft = if (draftId > 0) AuntRecordDao.findOne(draftId, App.getInstance().userId) else null
            if (draft == null) {
                draft = DraftBox()
                draft.type = 1
                draft.userId = App.getInstance().userId
                // For a note that has never been saved this id is 0.
                draft.cacheDataId = note!!.notesID
            }
            // The full note goes into the draft, which is the JSON that loadNote reads back with
            // GsonUtil.fromJsonClass.
            draft.cacheData = GsonUtil.getInstance().gson.toJson(note)
            draft.cacheText = plainText()
            draft.cacheTime = System.currentTimeMillis()
            if (draft.id > 0) {
                AuntRecordDao.update(draft)
            } else {
                // Keeping the new id means a later stop updates this draft and a save deletes it.
                draftId = AuntRecordDao.insert(draft)
            }
        }
    }

    override fun handleDOMLoadedCallback(url: Uri) {
        // The initial content is pushed only once the page reports that its DOM is ready. Quoting
        // keeps quotes and line breaks intact inside the script.
        binding.webContent.postJavascript("YJEditor.setHtml(" + JSONObject.quote(html) + ");")
    }

    override fun handleHtmlUpdateCallback(url: Uri) {
        // The page sends its whole html after the scheme. A missing part becomes "".
        html = url.schemeSpecificPart ?: ""
    }

    override fun handleSelectionStyleCallback(url: Uri) {
        try {
            // Keys missing from the JSON fall back to false or "". Malformed JSON resets the style
            // to its defaults in the catch block.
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
        // Tapping into the page closes any open font or colour panel.
        hideSubPanels()
    }

    override fun handleToastMessageCallback(url: Uri) {
        Toast.makeText(this, url.schemeSpecificPart, Toast.LENGTH_SHORT).show()
    }

    override fun handleResourceUpdateCallback(url: Uri) {}
    /** The page's comment button of a todo (its id after the scheme): the comment dialog for it. */
    override fun handleTodoCommentCallback(url: Uri) {
        // A missing or non-numeric id becomes 0.
        TodoCommentAddDialog.newInstance(url.schemeSpecificPart?.toIntOrNull() ?: 0).showCommentDialog(supportFragmentManager)
    }

    /** A comment written in the dialog is stored with its todo. */
    @Subscribe
    fun onTodoCommentAdded(event: TodoCommentAddedEvent) {
        // The subscriber has no thread mode, so EventBus's default delivers it on the thread that
        // posted the event.
        TodoCommentDao.insertComment(event.comment)
    }

    override fun onDestroy() {
        // Unregistering pairs with the registration in onCreate, so the destroyed activity
        // receives no more events.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun handleTodoStatusCallback(url: Uri) {}
    /** The page's edit button of the note's todo list: the list editor opens with the list. */
    override fun handleTodoEditCallback(url: Uri) {
        TodoListActivity.startForModify(this, note?.todoList)
    }

    /** The list edited there (null once emptied) goes with the note when it is saved. */
    @Subscribe
    fun onTodoListSaved(event: TodoSaveEvent) {
        note?.todoList = event.todoList
    }

    /** The weather WeatherHelper fetched for the picked place goes with the note (AlmanacInfoBinder shows its JSON). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWeatherLoaded(event: WeatherEvent) {
        // Delivered on the main thread. The JSON is stored on the note and saved with its next
        // save or draft.
        note?.weather = event.json
    }
    /**
     * The remaining page callbacks are accepted and ignored.
     */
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
        /**
         * These keys are shared between the launch helpers below and loadNote and onCreate.
         */
        const val ACTION_RECORD = "today.intent.action.ACTION_RECORD"
        const val EXTRA_NOTE_ID = "noteId"
        const val EXTRA_DRAFT_ID = "draftId"
        const val EXTRA_NOTE_BOOK_ID = "noteBookId"
        const val EXTRA_TEXT_RECOGNITION = "textRecognition"
        /**
         * The two request codes let onActivityResult tell an attachment pick from a recognition
         * pick.
         */
        private const val REQUEST_IMAGES = 31
        private const val REQUEST_RECOGNITION = 32
        private const val MAX_IMAGES = 8

        @JvmStatic
        fun newIntent(context: Context): Intent {
            val intent = Intent(context, NoteEditV3Activity::class.java)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }

        /** Edits note [noteId], or writes a new one when it is 0. */
        @JvmStatic
        fun launchNote(context: Context, noteId: Int, position: Int) {
            context.startActivity(newIntent(context).putExtra(EXTRA_NOTE_ID, noteId).putExtra("position", position))
        }

        /** A new note that starts with a voice recording. */
        @JvmStatic
        fun launchRecord(context: Context) {
            context.startActivity(newIntent(context).setAction(ACTION_RECORD))
        }

        @JvmStatic
        fun launchDraft(context: Context, draftId: Int) {
            context.startActivity(newIntent(context).putExtra(EXTRA_DRAFT_ID, draftId))
        }

        @JvmStatic
        fun launchNoteInBook(context: Context, noteBook: NoteBook) {
            // Only the notebook's id travels in the intent. loadNote reads the notebook again from
            // NoteBookDao.
            context.startActivity(newIntent(context).putExtra(EXTRA_NOTE_BOOK_ID, noteBook.id))
        }

        /** A new note whose text is read from a picture. */
        @JvmStatic
        fun launchTextRecognition(context: Context) {
            context.startActivity(newIntent(context).putExtra(EXTRA_TEXT_RECOGNITION, true))
        }
    }

    /**
     * Uses the position-based getItemOffsets overload. Every sixth item, the first column, gets no
     * left offset, and items from the second row on get 22dp on top. For example, position 6 gets
     * left 0 and top 22dp.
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
     * The same rule for seven columns. For example, position 7 starts the second row with left 0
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

    /**
     * Every item except the adapter's first is indented 32dp from the left.
     */
    class NarrowIndentDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.left = DensityUtils.dpToPx(32f)
            }
        }
    }

    /**
     * Like NarrowIndentDecoration, but the indent is 48dp.
     */
    class WideIndentDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.left = DensityUtils.dpToPx(48f)
            }
        }
    }

    class LocationPickCallback(val activity: NoteEditV3Activity) : LocationChooseActivity.LocationChooseListener {
        override fun onLocationChosen(
            longitude: Double, latitude: Double, city: String?, address: String?
        ) {
            // An empty title takes the address with a trailing space appended; a typed title
            // is kept.
            if (TextUtils.isEmpty(activity.binding.titleText.text)) activity.binding.titleText.text =
                if (TextUtils.isEmpty(address)) "" else "$address "
            // Longitude is stored as mapX and latitude as mapY, both as strings.
            activity.note?.mapX = longitude.toString()
            activity.note?.mapY = latitude.toString()
            activity.note?.address = address
            // The weather request is given the city, then latitude, then longitude.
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
                // The result is cast to Almanac, and the note is linked only when the local insert
                // returns a positive id.
                any as Almanac
                if (almanacDao.insert(any) > 0) {
                    activity.note!!.almanacId = any.id
                }
            }
        }

        /**
         * On failure the note simply keeps no almanac link.
         */
        override fun onError(error: String) {
        }
    }

    /**
     * Extending Lambda and the (View) -> Unit function type lets addBarButton take it as its click
     * function. invoke forwards to onInvoke.
     */
    class TextStyleCommandClickHandler(val index: Int, private val activity: NoteEditV3Activity) :
        Lambda<Unit>(1),
        (View) -> Unit {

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
                    // Works like the text-colour button: an existing background is cleared,
                    // otherwise the swatches open.
                    if (activity.formatStyle.background.isNotEmpty()) {
                        activity.binding.webContent.postJavascript("YJEditor.setBackgroundColor('');")
                    } else {
                        activity.showBackgroundColorPanel()
                    }
                }
                3 -> {
                    // The plain style toggles close any open panel before sending their command.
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

        /**
         * Paragraph commands leave the sub-panel as it is.
         */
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

        /**
         * A font is applied when fonts are not limited or the font is not vip. "默认" clears the
         * font. The two fonts named next are sent directly. Any other font needs its file, checked
         * by fontPinyin; if it is missing, the download screen opens and the early return keeps
         * the panel open.
         */
        fun onInvoke(it: View) {
            // 字体受限时 VIP 字体提示开通
            if (activity.quotaAndTask?.isFontLimited != true || !info.vip) {
                if (info.fontName != "默认") {
                    if (info.fontName == "静蕾" || info.fontName == "中雅宋") {
                        activity.binding.webContent.postJavascript(
                            "YJEditor.setTextFont('" + info.fontName + "');"
                        )
                    } else {
                        if (FontDownloader.fontExists(info.fontPinyin)) {
                            activity.binding.webContent.postJavascript(
                                "YJEditor.setTextFont('" + info.fontName + "');"
                            )
                        } else {
                            //下载字体
                            FontDownloadLauncher.launch(activity)
                            return
                        }
                    }
                } else {
                    activity.binding.webContent.postJavascript("YJEditor.setTextFont('');")
                }
                activity.hideSubPanels()
            } else {
                // quotaAndTask is non-null here, since this branch is reached only when
                // isFontLimited is true.
                PromptQuotaDialog.create(activity, false, activity.quotaAndTask!!.isMemberCanUp).show()
            }
        }

        override fun invoke(it: View) {
            onInvoke(it)
        }

    }


    class ImageCopyTask internal constructor(private val destinationFile: File, private val activity: NoteEditV3Activity) : SimpleTarget<File?>() {

        override fun onResourceReady(file: File, transition: Transition<in File?>?) {
            // Only an existing file is copied to destinationFile and then passed to addMediaList
            // as an AlbumItem.
            if (file!!.exists()) {
                FileTools.copy(file, destinationFile)
                val list: MutableList<Any> = ArrayList()
                list.add(AlbumItem(destinationFile))
                activity.addMediaList(list)
            }
        }

    }

    object LocationReportHandler : Lambda<Unit>(1), (GeocodeResult2) -> Unit {
        fun onInvoke(geocodeResult: GeocodeResult2) {
            // Hands the geocoded city and coordinates to the cached WeatherHelper.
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

    /**
     * A zero-argument function that does nothing, for places that need a callback with no action.
     */
    object NoOpAction : Lambda<Unit>(0), () -> Unit {
        fun doNothing() {}
        override fun invoke() {
            doNothing()
        }
    }

    /**
     * Subclassing TypeToken keeps the generic List<Resource?> type for Gson at runtime.
     */
    class ResourceListTypeToken : TypeToken<List<Resource?>?>()

    class ResourceComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            // Orders by sortOrder, ascending. Both items must be Resource, or the cast throws.
            return compareValues((o1 as Resource).sortOrder, (o2 as Resource).sortOrder)
        }
    }

}
