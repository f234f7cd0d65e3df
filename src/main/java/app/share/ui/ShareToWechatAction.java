/*
 * Success callback for the WeChat action: it builds ShareSDK parameters for the cached PDF and
 * shares the file to the WeChat friends platform. The dialog's ShareHelper receives the platform's
 * result callbacks, and the tip closes after a one-second delay rather than at once.
 */
package app.share.ui;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import kotlin.Unit;

import java.io.File;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class ShareToWechatAction extends Lambda implements Function1 {
    private final ExportPdfShareDialog dialog;

    ShareToWechatAction(ExportPdfShareDialog dialog) {
        super(1);
        this.dialog = dialog;
    }

    @Override
    public Object invoke(Object o) {
        shareToWechat((File) o);
        return Unit.INSTANCE;
    }

    private void shareToWechat(File it) {
        dialog.getTipDialog().dismissDelayed(1000L);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(8);
        // The title and file path both come from dialog.exportFile, which prepareExportFile stores
        // before calling this action.
        shareParams.setTitle(dialog.exportFile.getName());
        shareParams.setFilePath(dialog.exportFile.getAbsolutePath());
        shareParams.setActivity(dialog.getOwnerActivity());
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.setPlatformActionListener(dialog.getShareHelper());
        platform.share(shareParams);
    }
}
