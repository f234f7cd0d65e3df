/*
 * Success callback for the download option: it copies the exported report into the public
 * Downloads directory and reports the outcome in the export dialog's tip dialog.
 */
package com.melvoza.obvabex.module.mibetix.dialog;

import android.os.Environment;

import com.melvoza.obvabex.utils.resource.FileUtils;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import schedulers.Schedulers2;

final class SaveToDownloadsCallback extends Lambda implements Function1 {
    private final MibeTixExportDialog exportDialog;

    SaveToDownloadsCallback(MibeTixExportDialog exportDialog) {
        super(1);
        this.exportDialog = exportDialog;
    }

    @Override
    public final Object invoke(Object p1) {
        saveToDownloads((File) p1);
        return Unit.INSTANCE;
    }

    /**
     * Copies the cached export into the public Downloads folder under the same file name. The copy
     * runs on the io scheduler; the tip shows on the main thread.
     */
    public final void saveToDownloads(File it) {
        File downloadsPathFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Creates the public Downloads directory if it does not yet exist, before the target path
        // is built inside it.
        downloadsPathFile.mkdirs();
        // Reads the dialog's cached file rather than the argument; exportFile sets that cache
        // before calling this callback on both of its success paths, so the two refer to the same
        // file.
        File exportFile = this.exportDialog.exportFile;
        String name = exportFile.getName();
        File targetFile = new File(downloadsPathFile, name);
        Schedulers2.fromCallable(() -> FileUtils.copyFile(exportDialog.exportFile, targetFile)).subscribeOn(Schedulers2.io()).observeOn(Schedulers2.mainThread()).subscribe(saved -> {
            // A true result from copyFile shows the success message with the folder path for
            // longer; false shows the failure message.
            if ((boolean) saved) {
                exportDialog.tipDialog.showMessageFor("保存成功，请在 " + downloadsPathFile.getAbsolutePath() + " 查看", 0, 4000L);
            } else {
                exportDialog.tipDialog.showMessageFor("保存失败", 4, 2000L);
            }
        });
    }
}
