package com.melvoza.obvabex.dialog;

import android.content.Context;

import id.t_2;

import java.io.File;

import ud.l_2;

import app.kotlin.jvm.j_2;

final class InstallOnDownloadCallback extends j_2 implements l_2 {
    final AppUpdateDialog dialog;

    InstallOnDownloadCallback(AppUpdateDialog appUpdateDialog) {
        super(1);
        this.dialog = appUpdateDialog;
    }

    public final void onDownloaded(File file) {
        vd.i_2.e(file, "it");
        AppUpdateDialog appUpdateDialog = dialog;
        Context context = appUpdateDialog.getContext();
        vd.i_2.d(context, "context");
        AppUpdateDialog.installApk(appUpdateDialog, context, file);
        dialog.dismiss();
    }

    @Override
    public Object f(Object o) {
        onDownloaded((File) o);
        return t_2.a;
    }
}
