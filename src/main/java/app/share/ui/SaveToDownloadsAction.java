/*
 * Success callback for the save action: it copies the cached PDF into the public Downloads folder
 * on an IO thread and reports the result in the dialog's tip. Both the result handler and the
 * error handler post back to the main looper before they touch the TipDialog. It reads
 * dialog.exportFile rather than its argument, so it relies on prepareExportFile having stored the
 * file first.
 */
package app.share.ui;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.melvoza.obvabex.utils.resource.FileUtils;

import schedulers.Schedulers2;

import kotlin.Unit;

import java.io.File;

import timber.log.Timber;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class SaveToDownloadsAction extends Lambda implements Function1 {
    private final ExportPdfShareDialog dialog;

    SaveToDownloadsAction(ExportPdfShareDialog dialog) {
        super(1);
        this.dialog = dialog;
    }

    @Override
    public Object invoke(Object o) {
        saveFile((File) o);
        return Unit.INSTANCE;
    }

    private void saveFile(File file) {
        final File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloadDir.mkdirs();
        // Keeps the exported file's name, so saving the same entry twice writes to the same path.
        final File newFile = new File(downloadDir, dialog.exportFile.getName());
        Schedulers2.fromCallable(() -> copyToDownloads(dialog, newFile))
                .subscribeOn(Schedulers2.io())
                .subscribe(onNext -> new Handler(Looper.getMainLooper()).post(() -> notifySaveResult(dialog, downloadDir, (boolean) onNext)),
                        onError -> new Handler(Looper.getMainLooper()).post(() -> logSaveError(dialog, onError)));
    }

    /**
     * Returns the flag from FileUtils.copyFile; a false result is handled by notifySaveResult.
     */
    private static Boolean copyToDownloads(ExportPdfShareDialog dialog, File newFile) {
        return FileUtils.copyFile(dialog.exportFile, newFile);
    }

    private static final void notifySaveResult(ExportPdfShareDialog dialog, File downloadDir, boolean saved) {
        if (saved) {
            dialog.getTipDialog().showMessageFor("保存成功，请在 " + downloadDir.getAbsolutePath() + " 查看", 0, 4000);
        } else {
            // A false copy result shows the same failure message as a thrown error.
            dialog.getTipDialog().showMessageFor("保存失败", 4, 2000L);
        }
    }

    private static final void logSaveError(ExportPdfShareDialog dialog, Throwable throwable) {
        String tag = "ExportPdfShareDialog";
        String tag2 = tag;
        // The error is logged under the dialog's tag before the failure tip is shown.
        Timber.tag(tag2).e(throwable);
        dialog.getTipDialog().showMessageFor("保存失败", 4, 2000L);
    }
}
