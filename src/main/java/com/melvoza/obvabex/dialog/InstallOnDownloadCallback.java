/*
 * Success callback for the update download: given the downloaded APK file, it asks the update
 * dialog to launch the installer and then dismisses that dialog.
 */
package com.melvoza.obvabex.dialog;

import android.content.Context;

import kotlin.Unit;

import java.io.File;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

final class InstallOnDownloadCallback extends Lambda implements Function1 {
    final AppUpdateDialog dialog;

    InstallOnDownloadCallback(AppUpdateDialog appUpdateDialog) {
        super(1);
        this.dialog = appUpdateDialog;
    }

    public final void onDownloaded(File file) {
        Intrinsics.checkNotNullParameter(file, "it");
        AppUpdateDialog appUpdateDialog = dialog;
        Context context = appUpdateDialog.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        // The installer is launched with the dialog's context before the dialog is dismissed.
        AppUpdateDialog.installApk(appUpdateDialog, context, file);
        dialog.dismiss();
    }

    @Override
    public Object invoke(Object o) {
        onDownloaded((File) o);
        return Unit.INSTANCE;
    }
}
