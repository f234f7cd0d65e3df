/*
 * Success callback for the Wechat option: it shares the exported report file to a Wechat friend
 * through ShareSDK, with the dialog's ShareHelper as the listener for the share result.
 */
package com.melvoza.obvabex.module.mibetix.dialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.melvoza.obvabex.module.share.v2.ShareHelper;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ShareToWechatCallback extends Lambda implements Function1 {
    private final MibeTixExportDialog exportDialog;

    ShareToWechatCallback(MibeTixExportDialog exportDialog) {
        super(1);
        this.exportDialog = exportDialog;
    }

    @Override
    public final Object invoke(Object p1) {
        shareToWechat((File) p1);
        return Unit.INSTANCE;
    }

    public final void shareToWechat(File it) {
        // The processing tip is closed after a delay rather than at once, while the share call
        // goes ahead.
        this.exportDialog.tipDialog.dismissDelayed(1000L);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(8);
        // Title and path come from the dialog's cached file, which exportFile sets before calling
        // this callback, so they describe the argument.
        File exportFile = this.exportDialog.exportFile;
        params.setTitle(exportFile.getName());
        exportFile = this.exportDialog.exportFile;
        params.setFilePath(exportFile.getAbsolutePath());
        // The owner activity set in the dialog's constructor is the activity the share runs from.
        params.setActivity(this.exportDialog.getOwnerActivity());
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        // The first use here creates the lazy ShareHelper bound to the dialog's activity.
        ShareHelper shareHelper = this.exportDialog.getShareHelper();
        platform.setPlatformActionListener(shareHelper);
        platform.share(params);
    }
}
