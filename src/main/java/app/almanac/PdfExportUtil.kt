/*
 * Renders a WebView to an A4 PDF in the app's external cache by driving the WebView's
 * PrintDocumentAdapter directly, without the system print dialog. The sequence is onStart, then
 * onLayout, then onWrite once layout finishes, then onFinish. The layout and write result
 * callbacks are generated at runtime with ProxyBuilder, which needs a private dex cache directory.
 * One ParcelFileDescriptor is shared through the chain, and each exit path closes it before the
 * caller's callback runs. printWebView instead hands the adapter to the system PrintManager.
 */
package app.almanac

import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.webkit.WebView
import java.io.File
import java.lang.reflect.Method
import timber.log.Timber
import com.android.dx.stock.ProxyBuilder

object PdfExportUtil {

    /**
     * Exports the web view content to a PDF file.
     * @param context context
     * @param fileName 文件名
     * @param webView web view
     * @param successCallback 成功回调
     */
    @JvmStatic
    fun exportToPdf(
        context: Context,
        fileName: String,
        webView: WebView,
        successCallback: (File) -> Unit,
        errorCallback: (msg: String) -> Unit
    ) {
        val adapter = webView.createPrintDocumentAdapter(fileName)
        var fileDescriptor: ParcelFileDescriptor? = null
        try {
            //创建本地文件夹
            val dexCacheDir = context.getDir("dex", Context.MODE_PRIVATE)
            if (!dexCacheDir.exists()) {
                dexCacheDir.mkdir()
            }
            // 导出文件
            val exportDir = File(context.externalCacheDir, "export")
            exportDir.mkdirs()
            val resultFile = File(exportDir, "$fileName.pdf")
            if (resultFile.exists()) {
                resultFile.delete()
            }
            resultFile.createNewFile()

            // The descriptor stays open until a result handler closes it, or until the catch below
            // closes it if setup fails.
            fileDescriptor = ParcelFileDescriptor.open(
                resultFile,
                ParcelFileDescriptor.MODE_READ_WRITE
            )

            //print settings
            val builder: PrintAttributes.Builder = PrintAttributes.Builder()

            //1.创建打印的文档的尺寸
            builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4)
            // 2.创建文档的分辨率
            builder.setResolution(PrintAttributes.Resolution("id", "print", 300, 300))
            // 3.创建彩色打印
            builder.setColorMode(PrintAttributes.COLOR_MODE_COLOR)
            // 4.创建文档的距离
            builder.setMinMargins(PrintAttributes.Margins.NO_MARGINS)
            // 5.执行创建
            val printAttributes = builder.build()

            val pageRanges = arrayOf(PageRange.ALL_PAGES)
            // onStart must come before onLayout in the adapter's lifecycle.
            adapter.onStart()

            // The same attributes are passed as old and new layout settings. The proxied callback
            // continues the chain asynchronously, so this call returns before the PDF exists.
            adapter.onLayout(printAttributes,
                printAttributes,
                CancellationSignal(),
                createLayoutCallback(
                    adapter,
                    resultFile,
                    pageRanges,
                    fileDescriptor,
                    dexCacheDir,
                    successCallback,
                    errorCallback
                ),
                Bundle()
            )
        } catch (e: Throwable) {
            // Only failures during setup land here. Layout and write outcomes are reported through
            // the proxy handlers instead.
            Timber.tag("ExportPdfUtil").e(e)
            fileDescriptor?.close()
            errorCallback("导出异常")
        }
    }

    /**
     * 打印
     */
    @JvmStatic
    fun printWebView(
        context: Context,
        printJobName: String,
        fileName: String,
        webView: WebView
    ) {
        //获取打印管理器
        val printManager: PrintManager =
            context.getSystemService(Context.PRINT_SERVICE) as PrintManager
        //核心api
        val adapter: PrintDocumentAdapter = webView.createPrintDocumentAdapter(fileName)
        //No.1 job name
        //No.2 printDocumentAdapter
        //No.3 printAttributes
        printManager.print(printJobName, adapter, PrintAttributes.Builder().build())
    }

    /**
     * 创建布局
     */
    private fun createLayoutCallback(
        adapter: PrintDocumentAdapter,
        pdfFile: File,
        ranges: Array<PageRange>,
        descriptor: ParcelFileDescriptor,
        dexCacheDir: File,
        successCallback: (File) -> Unit,
        errorCallback: (msg: String) -> Unit
    ): PrintDocumentAdapter.LayoutResultCallback {
        // 动态代理
        val builder = ProxyBuilder.forClass(
            PrintDocumentAdapter.LayoutResultCallback::class.java
        )
        // The generated subclass is compiled into dexCacheDir.
        builder.dexCache(dexCacheDir)
        // Every method called on the proxy comes here. That includes failure and cancellation
        // callbacks, which fall into the error branch.
        builder.handler { proxy, method, args ->
            handleLayoutResult(adapter, ranges,
                descriptor, pdfFile,
                dexCacheDir, successCallback, errorCallback,
                proxy, method, args
            )
        }
        return builder.build() as PrintDocumentAdapter.LayoutResultCallback
    }

    private fun handleLayoutResult(
        adapter: PrintDocumentAdapter,
        ranges: Array<PageRange>,
        descriptor: ParcelFileDescriptor,
        pdfFile: File,
        dexCacheDir: File,
        successCallback: (File) -> Unit,
        errorCallback: (msg: String) -> Unit,
        proxy: Any, method: Method?, args: Array<Any>?
    ): Any? {
        // A null method gives a null name, so equals returns false and the call goes to the error
        // path. On success, all pages are written into the same descriptor. Both wrapped callbacks
        // close it and finish the adapter before calling the caller's callback, so cleanup happens
        // once per outcome.
        if (method?.name.equals("onLayoutFinished")) {
            adapter.onWrite(ranges, descriptor, CancellationSignal(),
                createWriteCallback(pdfFile, dexCacheDir,
                    { file -> descriptor.close(); adapter.onFinish(); successCallback(file) },
                    { msg -> descriptor.close(); adapter.onFinish(); errorCallback(msg) }))
        } else {
            descriptor.close()
            adapter.onFinish()
            errorCallback("导出失败")
        }
        // The callback methods return nothing, so the handler returns null.
        return null
    }

    /**
     * 创建写入回调。
     */
    private fun createWriteCallback(
        pdfFile: File,
        dexCacheDir: File,
        successCallback: (File) -> Unit,
        errorCallback: (msg: String) -> Unit
    ): PrintDocumentAdapter.WriteResultCallback {
        // 动态代理
        val builder = ProxyBuilder.forClass(
            PrintDocumentAdapter.WriteResultCallback::class.java
        )
        builder.dexCache(dexCacheDir)
        // Any method other than onWriteFinished, such as a failure or cancellation, reports the
        // generic error text.
        builder.handler { proxy, method, args ->
            handleWriteResult(successCallback, pdfFile, errorCallback,
                proxy, method, args)
        }
        return builder.build() as PrintDocumentAdapter.WriteResultCallback
    }

    private fun handleWriteResult(
        successCallback: (File) -> Unit,
        pdfFile: File,
        errorCallback: (msg: String) -> Unit,
        proxy: Any, method: Method?, args: Array<Any>?
    ): Any? {
        if (method?.name.equals("onWriteFinished")) {
            // Hands back the same File that exportToPdf created, which now holds the written PDF.
            successCallback(pdfFile)
        } else {
            errorCallback("导出失败")
        }
        return null
    }
}
