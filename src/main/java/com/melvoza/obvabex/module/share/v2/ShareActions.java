package com.melvoza.obvabex.module.share.v2;

import android.app.Activity;

import com.melvoza.obvabex.module.share.ShareModel;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * What the share dialogs can do with the shared item's link (ShareModel).
 */
public interface ShareActions {
    void shareToQq(Activity activity, PlatformActionListener listener);

    void shareToWeChat(Activity activity, PlatformActionListener listener);

    void shareToMoments(Activity activity, PlatformActionListener listener);

    void shareToWeibo(Activity activity, PlatformActionListener listener);

    void showMoreShare(Activity activity);

    void copyLink();

    void setShareModel(ShareModel shareModel);
}
