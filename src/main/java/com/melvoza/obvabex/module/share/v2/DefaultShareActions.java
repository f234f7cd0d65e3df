package com.melvoza.obvabex.module.share.v2;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.module.share.ShareModel;
import com.melvoza.obvabex.utils.resource.FileProviderUtils;

import java.io.File;

import app.share.ShareSdkPlatforms;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares a ShareModel's web page (or, with type 2, its picture) through ShareSDK (WeChat, Moments, QQ, Weibo), the system share
 * sheet or the clipboard; and opens a file in another app.
 */
public class DefaultShareActions implements ShareActions {
    private ShareModel shareModel;

    /** Opens [file] in another app (view), or sends it to one when [send] is true. */
    public static void openWithOtherApp(Activity activity, File file, boolean send) {
        Uri uri = FileProviderUtils.getUriForFile(activity, file);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(mime)) {
            mime = "*/*";
        }
        Intent intent;
        if (send) {
            intent = new Intent(Intent.ACTION_SEND).setType(mime).putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mime);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, file.getName()));
    }

    @Override
    public void setShareModel(ShareModel shareModel) {
        this.shareModel = shareModel;
    }

    private Platform.ShareParams webPage() {
        Platform.ShareParams params = new Platform.ShareParams();
        if (shareModel.getType() == Platform.SHARE_IMAGE) { // the sheet's picture share: the saved picture alone
            params.setShareType(Platform.SHARE_IMAGE);
            params.setImagePath(shareModel.getImagePath());
            return params;
        }
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(shareModel.getTitle());
        params.setTitleUrl(shareModel.getUrl());
        params.setText(shareModel.getSummary());
        params.setUrl(shareModel.getUrl());
        params.setImagePath(shareModel.getImagePath());
        return params;
    }

    @Override
    public void shareToQq(Activity activity, PlatformActionListener listener) {
        ShareSdkPlatforms.getQqPlatform(activity, listener).share(webPage());
    }

    @Override
    public void shareToWeChat(Activity activity, PlatformActionListener listener) {
        ShareSdkPlatforms.getWechatPlatform(activity, listener).share(webPage());
    }

    @Override
    public void shareToMoments(Activity activity, PlatformActionListener listener) {
        Platform moments = ShareSDK.getPlatform(WechatMoments.NAME);
        moments.setPlatformActionListener(listener);
        moments.share(webPage());
    }

    @Override
    public void shareToWeibo(Activity activity, PlatformActionListener listener) {
        ShareSdkPlatforms.getSinaWeiboPlatform(activity, listener).share(webPage());
    }

    @Override
    public void showMoreShare(Activity activity) {
        if (shareModel.getType() == Platform.SHARE_IMAGE) {
            openWithOtherApp(activity, new File(shareModel.getImagePath()), true);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, shareModel.getTitle())
                .putExtra(Intent.EXTRA_TEXT, shareModel.getTitle() + " " + shareModel.getUrl());
        activity.startActivity(Intent.createChooser(intent, shareModel.getTitle()));
    }

    @Override
    public void copyLink() {
        ClipboardManager clipboard = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(shareModel.getTitle(), shareModel.getUrl()));
    }
}
