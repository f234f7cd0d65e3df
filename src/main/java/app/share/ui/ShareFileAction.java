/*
 * Success callback for the fourth action: it closes the processing tip and opens the system share
 * chooser for the cached PDF. The file is passed as a content URI from FileProviderUtils, and the
 * read-permission flag lets the receiving app open it.
 */
package app.share.ui;

import android.content.Intent;

import com.melvoza.obvabex.utils.resource.FileProviderUtils;

import kotlin.Unit;

import java.io.File;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class ShareFileAction extends Lambda implements Function1 {
    private final ExportPdfShareDialog dialog;

    ShareFileAction(ExportPdfShareDialog dialog) {
        super(1);
        this.dialog = dialog;
    }

    @Override
    public Object invoke(Object o) {
        shareFile((File) o);
        return Unit.INSTANCE;
    }

    private void shareFile(File it) {
        dialog.getTipDialog().dismiss();
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Uses the cached dialog.exportFile rather than the argument; prepareExportFile stores it
        // before calling this action.
        intent.putExtra(Intent.EXTRA_STREAM, FileProviderUtils.getUriForFile(dialog.getContext(), dialog.exportFile));
        intent.setType("application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        dialog.getContext().startActivity(Intent.createChooser(intent, "分享文件"));
    }
}
