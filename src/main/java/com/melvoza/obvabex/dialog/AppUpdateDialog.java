/*
 * Shows an app-update prompt with the server-provided update notes and, on request, downloads the
 * new APK and hands it to the system installer. Callers go through the companion's present or
 * showUpdateDialog, which builds and shows the dialog. onCreate binds the layout and wires the two
 * buttons. The update button runs downloadApk, which reports progress in a lazily built tip dialog
 * and, on success, passes the file to InstallOnDownloadCallback; that callback calls back into
 * installPackage and dismisses this dialog. The cancel button runs the optional callback and
 * closes.
 */
package com.melvoza.obvabex.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melvoza.obvabex.AppUtilsKt;
import com.melvoza.obvabex.net.protocal.CheckVersionMessage;
import com.melvoza.obvabex.widget.FontTextView;

import app.crypto.Md5Util;

import app.binding.AutoUpdateDialogBinding;

import download.DownloadListener;
import download.DownloadManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import java.io.File;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AppUpdateDialog extends AppCompatDialog {
    /**
     * Single shared entry point used by showUpdateDialog; it holds no state.
     */
    public static final UpdateDialogCompanion companion = new UpdateDialogCompanion(null);
    /**
     * Assigned in onCreate, so the views it exposes are only reachable after the dialog has been
     * created.
     */
    private AutoUpdateDialogBinding binding;

    private final CheckVersionMessage checkVersionMessage;
    /**
     * Optional and may be null; it is invoked only when the user taps cancel, never after a
     * download or install.
     */
    private final Function0<Unit> callback;
    /**
     * The progress tip is built on first use, so a dialog whose update button is never tapped
     * never creates one; the same instance is reused for every download attempt.
     */
    private final Lazy tipDialog$delegate = LazyKt.lazy(new TipDialogFactory());

    private final class TipDialogFactory extends Lambda<TipDialog> implements Function0<TipDialog> {
        TipDialogFactory() {
            super(0);
        }

        @Override
        public final TipDialog invoke() {
            TipDialog tipDialog = TipDialog.create(getContext());
            // The tip cannot be closed by back press or an outside tap while the download runs.
            tipDialog.setCancelable(false);
            tipDialog.setCanceledOnTouchOutside(false);
            return tipDialog;
        }
    }

    public AppUpdateDialog(Context context, CheckVersionMessage checkVersionMessage, Function0<Unit> function0) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(checkVersionMessage, "checkVersionMessage");
        this.checkVersionMessage = checkVersionMessage;
        this.callback = function0;
    }

    /**
     * Static bridge that lets InstallOnDownloadCallback reach the private installPackage.
     */
    public static final void installApk(AppUpdateDialog dialog, Context context, File file) {
        dialog.installPackage(context, file);
    }

    /**
     * The target path is derived from the URL: its MD5 plus ".apk", in an AppUpdate folder under
     * the external cache dir, or under the internal cache dir when there is no external one. The
     * same URL therefore always maps to the same file, and a retry writes to the same place.
     * function1 receives that file only after a successful download.
     */
    private final void downloadApk(Function1<? super File, Unit> function1) {
        try {
            // The tip shows 0% before the download is even requested.
            getTipDialog().showMessage("下载中：0%", 1);
            String fileName = Intrinsics.stringPlus(Md5Util.md5(checkVersionMessage.getApkUrl()), ".apk");
            File externalCacheDir = getContext().getExternalCacheDir();
            if (externalCacheDir == null) {
                externalCacheDir = getContext().getCacheDir();
            }
            String path = String.valueOf(externalCacheDir == null ? null : externalCacheDir.getCanonicalPath())
                    + "/AppUpdate/" + fileName;
            DownloadManager.getInstance().download(checkVersionMessage.getApkUrl(), path, new DownloadListener() {
                @Override
                public void onFailure() {
                    // On failure the tip shows the failure text for 2000 ms and the manager is
                    // released, while this update dialog stays open so the button can be tapped
                    // again.
                    getTipDialog().showMessageFor("下载失败", 4, 2000L);
                    DownloadManager.getInstance().release();
                }

                @Override
                public void onStart() {
                }


                @Override
                public void onSuccess(float v, String s) {
                    // The tip closes and the manager is released before the callback runs, so no
                    // progress UI is left when the installer starts.
                    getTipDialog().dismiss();
                    DownloadManager.getInstance().release();
                    function1.invoke(new File(path));
                }

                @Override
                public void onProgress(int i, String s) {
                    // i is the percent reported by the manager; for example, 42 replaces the text
                    // with the progress prefix followed by 42%.
                    getTipDialog().setMessage("下载中：" + i + "%");
                }
            });
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Resolves the Lazy once; later calls return the same TipDialog.
     */
    private final TipDialog getTipDialog() {
        return (TipDialog) tipDialog$delegate.getValue();
    }

    /**
     * Makes the window full width (-1, MATCH_PARENT), content height (-2, WRAP_CONTENT) and
     * centered (17, Gravity.CENTER), with a transparent background and no decor padding, so only
     * the layout's own shape is visible.
     */
    private final void setupWindow() {
        Window window = getWindow();
        // Returns without changes when the dialog has no window.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.height = -2;
        attributes.width = -1;
        attributes.gravity = 17;
        window.setAttributes(attributes);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
    }

    /**
     * Opens the APK with an ACTION_VIEW intent typed as an Android package archive, which the
     * platform routes to the package installer.
     */
    private final void installPackage(Context context, File file) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in is the dialog's and is
        // not necessarily an Activity.
        intent.addFlags(268435456);
        Uri fromFile;
        if (Build.VERSION.SDK_INT >= 24) {
            fromFile = FileProvider.getUriForFile(context,
                    Intrinsics.stringPlus(context.getApplicationContext().getPackageName(), ".fileprovider"), file);
        } else {
            fromFile = Uri.fromFile(file);
        }
        // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI.
        intent.addFlags(1);
        intent.setDataAndType(fromFile, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The binding is stored before use, and the null checks that follow guard each later read
        // of the field.
        AutoUpdateDialogBinding inflated = AutoUpdateDialogBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(layoutInflater)");
        binding = inflated;
        if (inflated == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        setContentView(inflated.getRoot());
        setupWindow();
        AutoUpdateDialogBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Shows the update notes from the version message as the dialog body.
        binding.messageText.setText(this.checkVersionMessage.getUpdate_detail());
        AutoUpdateDialogBinding binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        FontTextView fontTextView = binding2.updateButton;
        Intrinsics.checkNotNullExpressionValue(fontTextView, "binding.ivBtnUpdate");
        // The update button starts the download; this dialog stays up until the download succeeds.
        AppUtilsKt.setOnSingleClickListener(fontTextView, new AppUpdateDialog.OnInstallClick());
        AutoUpdateDialogBinding binding3 = this.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        AppCompatImageView appCompatImageView = binding3.cancelButton;
        Intrinsics.checkNotNullExpressionValue(appCompatImageView, "binding.ivBtnCancel");
        // The cancel button closes the dialog without downloading.
        AppUtilsKt.setOnSingleClickListener(appCompatImageView, new AppUpdateDialog.OnCancelClick());
    }

    /**
     * Static shortcut to companion.present.
     */
    public static final void showUpdateDialog(Context context, CheckVersionMessage checkVersionMessage, Function0<Unit> function0) {
        AppUpdateDialog.companion.present(context, checkVersionMessage, function0);
    }

    // Rethrows checked exceptions (e.g. from getCanonicalPath) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class UpdateDialogCompanion {

        private UpdateDialogCompanion() {
        }

        /**
         * Builds a new dialog on every call, so calling it twice shows two dialogs.
         */
        public final void present(Context context, CheckVersionMessage checkVersionMessage, Function0<Unit> function0) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(checkVersionMessage, "checkVersionMessage");
            new AppUpdateDialog(context, checkVersionMessage, function0).show();
        }

        public UpdateDialogCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    final class OnCancelClick extends Lambda implements Function1 {
        OnCancelClick() {
            super(1);
        }

        /**
         * The callback runs before dismiss, while the dialog is still showing.
         */
        public final void onClick(View view) {
            Intrinsics.checkNotNullParameter(view, "it");
            Function0 function0 = AppUpdateDialog.this.callback;
            if (function0 != null) {
                function0.invoke();
            }
            dismiss();
        }

        @Override
        public Object invoke(Object o) {
            onClick((View) o);
            return Unit.INSTANCE;
        }
    }

    final class OnInstallClick extends Lambda implements Function1 {
        OnInstallClick() {
            super(1);
        }

        public final void onClick(View view) {
            Intrinsics.checkNotNullParameter(view, "it");
            // A fresh InstallOnDownloadCallback is created on each tap and bound to this dialog,
            // so it can install and then dismiss it.
            AppUpdateDialog.this.downloadApk(new InstallOnDownloadCallback(AppUpdateDialog.this));
        }

        @Override
        public Object invoke(Object o) {
            onClick((View) o);
            return Unit.INSTANCE;
        }
    }
}
