/*
 * Lets the user pick a backup zip and unpacks it into the parent of the storage root. A picker
 * result goes through handlePickedFile, which checks the file name, copies the document to cache
 * through Schedulers2 and hands the result to FileSaveCallback. Its success path calls unzipBackup
 * and its failure path calls showImportError. The shared tipDialog is shown while copying,
 * dismissed before unzipping and reused for error messages. The chooser button and the status
 * layout swap visibility as the screen moves between picking, unzipping and failure.
 */
package com.melvoza.obvabex.module.other

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.util.Consumer
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.webkit.MimeTypeMap
import utils.FastAccountTagDao
import app.almanac.ZipUtils
import app.binding.OldDataImportBinding
import config.ApiConfig
import com.melvoza.obvabex.R
import com.melvoza.obvabex.dialog.TipDialog
import com.melvoza.obvabex.setOnSingleClickListener
import storage.StorageUtil
import com.melvoza.obvabex.utils.resource.FileUtils
import schedulers.Schedulers2
import org.jetbrains.anko.internals.AnkoInternals
import java.io.File

class OldDataImportActivity : AppCompatActivity() {

    private lateinit var binding: OldDataImportBinding

    /**
     * Built on first use and then reused. Back presses and outside taps cannot close it, so the
     * copying message stays up until the code replaces or dismisses it.
     */
    private val tipDialog: TipDialog by lazy {
        TipDialog.create(this).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            AnkoInternals.internalStartActivity(context, OldDataImportActivity::class.java, emptyArray())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OldDataImportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.chooseZipText.setOnSingleClickListener { launchFilePicker() }
        binding.helpText.setOnSingleClickListener { WebViewActivity.start(this, ApiConfig.IMPORT_HELP_URL) }
        binding.icon.setOnSingleClickListener { onBackPressed() }
        // titleText is made visible when unzipping completes, and tapping it then closes the
        // screen.
        binding.titleText.setOnSingleClickListener { finish() }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun launchFilePicker() {
        val extensionFilter = arrayOf("zip")
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        // Joins the MIME types of the listed extensions with semicolons. For example, if "zip"
        // maps to type T, the string becomes "T;", and the split below drops the trailing empty
        // piece to give [T].
        var mimeTypes = ""
        val mimeTypeMap = MimeTypeMap.getSingleton()
        for (ext in extensionFilter) {
            if (mimeTypeMap.hasExtension(ext)) {
                mimeTypes += mimeTypeMap.getMimeTypeFromExtension(ext) + ";"
            }
        }
        // The wildcard type plus EXTRA_MIME_TYPES lets the picker narrow its choices to the listed
        // types. If no extension was known, the array is empty.
        intent.type = "*/*"
        val types = mimeTypes.split((";").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // If no activity can handle the intent, nothing is launched and the user sees no feedback.
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(Intent.createChooser(intent, null), 28)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 28 must match the request code in launchFilePicker. Cancelled picks are ignored.
        if (requestCode == 28 && resultCode == Activity.RESULT_OK) {
            // The dialog stays up through the copy. unzipBackup dismisses it on success, and
            // showImportError shows the failure message in it.
            tipDialog.showMessage("正在拷贝请耐心等待拷贝完成", 1)
            handlePickedFile(this, data, Consumer { file ->
                unzipBackup(file)
            }, Consumer { message ->
                showImportError(message)
            })
        }
    }

    private fun handlePickedFile(
        context: Context, data: Intent?,
        onSuccess: Consumer<File>,
        onError: Consumer<String>
    ) {
        if (data == null) {
            onError.accept("抱歉！无法处理该文件")
            return
        }
        // The display name must be non-empty and equal "ToDayNote.zip" ignoring case. For example,
        // "todaynote.ZIP" passes but "ToDayNote(1).zip" is rejected before any copy starts.
        val fileName: String = FastAccountTagDao.getFileName(context, data.data)
        if (TextUtils.isEmpty(fileName)) {
            onError.accept("抱歉！无法处理该文件名")
            return
        } else if (!"ToDayNote.zip".equals(fileName, true)) {
            onError.accept("请选择 ToDayNote.zip 文件后再试")
            return
        }
        // Wrapping the copy in a callable sends either the returned file or a thrown error to
        // FileSaveCallback. That callback calls onSuccess only if the file exists.
        Schedulers2.fromCallable { copyToCache(context, fileName, data) }
            .compose(Schedulers2.ioToMain())
            .subscribe(FileSaveCallback(onSuccess, onError))
    }

    // Copies the picked document into the external cache so it can be unzipped from a real file.
    private fun copyToCache(context: Context, fileName: String, data: Intent): File {
        // The copy keeps the picked name inside a fixed "import" folder, so every import targets
        // the same path.
        val cacheDir = File(context.externalCacheDir, "import")
        if (!cacheDir.exists()) cacheDir.mkdirs()
        val cacheFile = File(cacheDir, fileName)
        val inputUri = data.data
        FastAccountTagDao.saveToFile(context, inputUri, cacheFile.absolutePath)
        return cacheFile
    }

    private fun unzipBackup(zipFile: File) {
        tipDialog.dismiss()
        binding.chooseZipText.visibility = View.GONE
        binding.statusLayout.visibility = View.VISIBLE
        // The zip is extracted into the parent of the storage root, so that root must have a
        // parent directory or the !! below throws.
        val zipDir = File(StorageUtil.getStorageRoot()).parentFile
        val targetTempFolderPath = zipDir!!.absolutePath
        // A main-looper Handler is passed to ZipUtils together with the listener, whose callbacks
        // all update views.
        ZipUtils.INSTANCE.unZip(zipFile, null, targetTempFolderPath, Handler(Looper.getMainLooper()),
            object : ZipUtils.UnZipListener {
                // Brings the chooser button back so the user can pick another file.
                override fun onError(errorMsg: String) {
                    binding.statusLayout.visibility = View.GONE
                    binding.chooseZipText.visibility = View.VISIBLE
                    tipDialog.showMessageFor(errorMsg, 4, 1500L)
                }

                override fun onComplete() {
                    // The cached zip is deleted only after a successful unzip. On error it stays
                    // in the import folder.
                    FileUtils.deleteFile(zipFile)
                    binding.ivIcon.setImageResource(R.drawable.ic_cancellation_account_success_icon)
                    binding.progressBar.setFinish(true)
                    binding.progressBar.setProgressText("解压完成")
                    binding.titleText.visibility = View.VISIBLE
                }

                override fun onProgress(progress: Int) {
                    binding.progressBar.updateProgress("解压进度", progress)
                }

                override fun onStart() {
                    binding.chooseZipText.visibility = View.GONE
                    binding.progressBar.startProgress()
                    binding.progressBar.setProgressText("开始解压")
                }
            })
    }

    /**
     * Shows the chooser again so the user can retry. The message is shown in the same dialog that
     * displayed the copying notice.
     */
    private fun showImportError(errorMsg: String) {
        binding.chooseZipText.visibility = View.VISIBLE
        tipDialog.showMessageFor(errorMsg, 4, 1500L)
    }
}
