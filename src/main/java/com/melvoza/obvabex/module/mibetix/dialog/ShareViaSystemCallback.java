/*
 * Success callback for the system share option: it sends the exported report as an Excel
 * attachment through the Android chooser.
 */
package com.melvoza.obvabex.module.mibetix.dialog;

import android.content.Intent;
import android.net.Uri;

import com.melvoza.obvabex.utils.resource.FileProviderUtils;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ShareViaSystemCallback extends Lambda implements Function1 {
    private final MibeTixExportDialog exportDialog;

    ShareViaSystemCallback(MibeTixExportDialog exportDialog) {
        super(1);
        this.exportDialog = exportDialog;
    }

    @Override
    public final Object invoke(Object p1) {
        shareViaSystem((File) p1);
        return Unit.INSTANCE;
    }

    public final void shareViaSystem(File it) {
        MibeTixExportDialog param = this.exportDialog;
        // Closes the tip dialog before the chooser appears; on a cached-file click it may still
        // hold an earlier message.
        param.tipDialog.dismiss();
        // 标准分享
        Intent shareIntent = new Intent("android.intent.action.SEND");
        File file = this.exportDialog.exportFile;
        // The file goes out as a content Uri from FileProviderUtils rather than as a raw path,
        // read from the dialog's cached file that exportFile sets before this callback.
        Uri fileUri = FileProviderUtils.getUriForFile(this.exportDialog.getContext(), file);
        shareIntent.putExtra("android.intent.extra.STREAM", fileUri);
        shareIntent.setType("application/vnd.ms-excel");
        shareIntent.setFlags(268435456);
        shareIntent.addFlags(1);
        // Starting from the dialog's context with the chooser wrapping the send intent lets the
        // user pick the target app each time.
        this.exportDialog.getContext().startActivity(Intent.createChooser(shareIntent, "分享文件"));
    }
}
