/*
 * Lets the user pick documents to import from the device. Once storage permission is granted, it
 * scans the public Downloads directory for supported files and lists them. The user can toggle a
 * selection, capped by a count passed in the launching intent. Files chosen in the system picker
 * are resolved to a local path and matched against the listed entries by name and length; a match
 * is toggled in place, otherwise the file is inserted at the top and selected. Confirming turns
 * the selected files into DocumentResource objects, shows an import dialog, and on confirmation
 * posts a DocumentImportEvent on EventBus and finishes.
 */
package com.melvoza.obvabex.module.document

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melvoza.obvabex.App
import com.melvoza.obvabex.R
import com.melvoza.obvabex.adapter.FileSelectorAdapter
import com.melvoza.obvabex.dialog.TipDialog
import com.melvoza.obvabex.module.diary.ui.model.DocumentResource
import com.melvoza.obvabex.utils.FileItem
import com.melvoza.obvabex.utils.resource.FileUtils
import com.melvoza.obvabex.widget.PermissionBeforeTipDialog
import quota.QuotaDialogs
import org.greenrobot.eventbus.EventBus
import event.DocumentImportEvent
import app.almanac.FileEntry
import app.almanac.FileScanTask
import app.almanac.PermissionHelper
import helper.UriPathUtils
import app.ui2.PermissionUtils
import app.ui2.ToastUtils
import java.io.File

/**
 * 外部文件选择
 */
class FileSelectorActivity : AppCompatActivity(), FileScanTask.ScanListener {

    private val adapter: FileSelectorAdapter by lazy {
        FileSelectorAdapter()
    }
    /**
     * Stays 0 until readIntentExtras runs; with 0, every attempt to select an unselected item is
     * refused, because selectedItems.size >= 0 always holds.
     */
    private var maxImportSize = 0
    private val tipDialog: TipDialog by lazy {
        TipDialog.create(this)
    }
    private fun initListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let {
                toggleSelection(it, position);
            }
        }
        // Request code 95 here must match the check in onActivityResult.
        findViewById<TextView>(R.id.tv_class).setOnClickListener {
            //选择来源
            //选择各种文件
            launchFilePicker(this, 95)
        }
        // Clears the flag on every selected entry, refreshes the whole list and hides the bottom
        // bar.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            for (selectedItem in adapter.selectedItems) {
                selectedItem.isSelected = false
            }
            adapter.notifyDataSetChanged()
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_include).setOnClickListener {
            //添加选择项目
            val documentResources = ArrayList<DocumentResource>()
            // Path gets only the file name while LocalPath gets the absolute path; the type comes
            // from FileUtils.getFileType on the absolute path.
            for (selectedItem in adapter.selectedItems) {
                val fileType = FileUtils.getFileType(selectedItem.file.absolutePath)
                val documentResource = DocumentResource()
                documentResource.setPath(selectedItem.file.name)
                documentResource.setLocalPath(selectedItem.file.absolutePath)
                documentResource.setSize(selectedItem.file.length())
                documentResource.setModifiedTime(selectedItem.file.lastModified())
                documentResource.setType(fileType)
                documentResources.add(documentResource)
            }
            // Only the document count is passed to the dialog; the event is posted and the screen
            // closed only from its confirm callback.
            QuotaDialogs.showImportDialog(this, true, 0, 0, 0, 0, documentResources.size, 0, 0, 0, 0, 0, {
                //导入
                EventBus.getDefault().post(DocumentImportEvent(true, documentResources))
                finish()
            })
        }
    }

    /**
     * A selected item is always deselected, even at the cap. An unselected item is refused at the
     * cap: with maxImportSize 3 and 3 selected, a fourth tap only shows the toast. Otherwise the
     * quota dialog decides, with the count as size + 1, and its two callbacks set or clear the
     * flag.
     */
    private fun toggleSelection(item: FileEntry, position: Int) {
        if (adapter!!.selectedItems.size >= maxImportSize
                && !item.isSelected) {
            ToastUtils.showText(this, "抱歉每次最多可以添加 " + maxImportSize + " 个文档", 0)
            return
        }
        if (item.isSelected) {
            item.isSelected = false
        } else {
            val view = findViewById<View>(R.id.line)
            QuotaDialogs.showQuotaDialog(this, view, (if (App.getInstance().getQuota()!!.isFreeVip) "今天" else "本月") + "容量额度超限", 0, 0, 0, 0, adapter!!.selectedItems.size + 1, 0
                    , {
                item.isSelected=true
            },{
                item.isSelected=false
            })
        }
        // Redraws the row and shows the bottom bar only while something is selected.
        adapter!!.notifyItemChanged(position)
        findViewById<LinearLayout>(R.id.ll_bottom)
                .visibility = if (adapter!!.selectedItems.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun launchFilePicker(activity: Activity, filePickerCode: Int) {
        val mimeTypeMap = MimeTypeMap.getSingleton()
        // Extensions with no MIME type known to MimeTypeMap are skipped.
        val EXTENSIONS = arrayOf("xls", "xlsx", "ppt", "pptx", "pot", "pps", "potx", "ppsx", "htm", "html", "txt", "doc", "docx", "docm", "rtf", "pdf")
        var mimeTypes = ""
        for (extension in EXTENSIONS) {
            if (mimeTypeMap.hasExtension(extension)) {
                // Builds a string such as "a;b;". The split below drops the trailing empty piece,
                // giving ["a", "b"].
                mimeTypes += mimeTypeMap.getMimeTypeFromExtension(extension) + ";"
            }
        }
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        // The wildcard type plus EXTRA_MIME_TYPES narrows the picker to the listed types.
        val type = "*/*"
        intent.type = type
        val mimetypesArr = mimeTypes.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypesArr)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // If no activity can handle the intent, nothing is launched and the user gets no message.
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivityForResult(Intent.createChooser(intent, null), filePickerCode)
        }
    }

    private fun readIntentExtras() {
        // A missing extra leaves the cap at 0.
        maxImportSize = getIntent().getIntExtra("can_Import_Size", 0)
    }

    @SuppressLint("CheckResult")
    private fun checkStoragePermission() {
        // If permission is already held, shows the picker button and scans right away. Otherwise
        // it asks, and only a grant does the same, so a refusal leaves the button hidden and the
        // list empty.
        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            findViewById<TextView>(R.id.tv_class).visibility = View.VISIBLE
            scanDownloads()
            return
        }
        PermissionHelper.getInstance()
                .requestFromActivity(this,
                        true,
                        false, true, "去授权", arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), arrayOf(PermissionBeforeTipDialog.PermissionBean(getString(R.string.permission_external_storage_name), getString(R.string.permission_external_storage_desc), R.drawable.ic_storage_permission)), getString(R.string.permission_external_storage_refuse_tip), R.drawable.ic_storage_permission
                ) { permission ->
                    if (permission.granted) {
                        findViewById<TextView>(R.id.tv_class).visibility = View.VISIBLE
                        scanDownloads()
                    }
                }
    }
    private var fileScanTask: FileScanTask? = null
    private fun scanDownloads() {
        // Returns without scanning when the Downloads directory is unavailable.
        val downloadDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) ?: return
        fileScanTask = FileScanTask(this)
        // Wrapping the extension as ".ext," stops partial matches. "report.PDF" checks ".PDF," and
        // matches, ignoring case. "notes.do" checks ".do,", which is not in the list. A file with
        // no extension checks ".," and is rejected. Files must also be under 50 MiB.
        fileScanTask!!.setFilter { pathname ->
            val SUPPORTED_FILE_EXTENSIONS = ".xls,.xlsx,.ppt,.pptx,.pot,.pps,.potx,.ppsx,.htm,.html,.txt,.doc,.docx,.docm,.rtf,.pdf,.xps,.zip,.7z,.rar,"
            /**
             * 50M
             */
            SUPPORTED_FILE_EXTENSIONS.contains("." + pathname.extension.trim() + ",", true) && pathname.length() < 50 * 1024 * 1024
        }
        // Progress comes back through onScanStarted and onScanFinished on this activity.
        fileScanTask!!.execute(downloadDir)
    }

    override fun onScanFinished(results: Array<List<FileItem>>?) {
        tipDialog.dismiss()
        // Only the first list of the results is shown; null results pass null to setNewData.
        adapter!!.setNewData(results?.get(0) as List<FileEntry>?)
    }

    override fun onScanStarted() {
        // This loading message is dismissed in onScanFinished, or in onDestroy if the screen
        // closes first.
        tipDialog.showMessage("加载中...", 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, or a cancelled picker, are ignored.
        if (requestCode == 95 && RESULT_OK == resultCode) {
            //进行选择之后的操作
            if (data == null) {
                ToastUtils.showText(this, "文件不存在", 0)
                return
            }
            var size: Int? = null
            //输入流
            val inputStream = getContentResolver().openInputStream(data.getData()!!)
            inputStream?.use { stream ->
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                var total = 0
                var read = stream.read(buffer)
                while (read != -1) {
                    total += read
                    read = stream.read(buffer)
                }
                size = total
            }
            "选择的文件大小:$size"
            // The picked URI must resolve to a non-empty path of an existing file, otherwise a
            // toast is shown and nothing is added.
            val path = UriPathUtils.getPath(this, data.getData())
            "选择的文件地址:$path"
            if (path == null || path.isEmpty()) {
                ToastUtils.showText(this, "文件路径无效", 0)
                return
            }
            val file =File(path)
            if (!file.exists()) {
                ToastUtils.showText(this, "文件不存在", 0)
                return
            }
            var fileEntry =FileEntry(file)
            val selectorBetaFileEntities = adapter!!.data
            var pos: Int
            var find = -1
            pos = 0
            // A linear search on file name and length, not on full path, so two files with the
            // same name and size in different folders count as one. The first match wins.
            while (pos < selectorBetaFileEntities.size) {
                val selectorBetaFileEntity = selectorBetaFileEntities[pos]
                if (selectorBetaFileEntity.file.name == fileEntry.file.name && selectorBetaFileEntity.file.length() == fileEntry.file.length()) {
                    find = pos
                    break
                }
                pos++
            }
            // If the file is already listed, the list scrolls to it and toggles it after 200 ms,
            // so picking an already-selected file deselects it.
            if (find > -1) {
                pos = find
                //已在列表中
                findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(find)
                val finalPos = pos
                findViewById<RecyclerView>(R.id.recycler_view).postDelayed({
                    adapter!!.getItem(finalPos)?.let {
                        toggleSelection(it, finalPos);
                    }
                }, 200)
                return
            }
            // If the file is new, it is inserted at position 0 and selected after 200 ms; that
            // selection still goes through the cap and the quota dialog.
            findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
            findViewById<RecyclerView>(R.id.recycler_view).postDelayed({
                adapter!!.addData(0, fileEntry)
                toggleSelection(fileEntry, 0)
            }, 200)
        }
    }

    /**
     * The cap is read before any selection can happen, and the adapter is attached before the
     * listeners. The permission check goes last because it may start the scan.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_selector)
        readIntentExtras()
        findViewById<RecyclerView>(R.id.recycler_view).setAdapter(adapter)
        initListeners()
        checkStoragePermission()
    }

    /**
     * Cancels a running scan and drops the reference so its listener callbacks are not kept for
     * this destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        tipDialog.dismiss()
        fileScanTask?.requestCancel()
        fileScanTask=null
    }

    companion object
}
