/*
 * Looks up the Sina Weibo, WeChat and QQ share platforms from ShareSDK by name and attaches the
 * caller's PlatformActionListener, such as ShareActionListener. The caller then shares through the
 * returned platform, and the outcome reaches that listener.
 */
package app.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 第三方 shareSDK 初始化 utility。
 */
public final class ShareSdkPlatforms {

    public static void initialize(Context c) {
    }

    public static Platform getSinaWeiboPlatform(Context c, PlatformActionListener listener) {
        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        sinaWeibo.setPlatformActionListener(listener);
        return sinaWeibo;
    }


    /**
     * Wechat here is the class from the cn.sharesdk.wechat.friends package, so this returns the
     * WeChat friends platform.
     */
    public static Platform getWechatPlatform(Context c, PlatformActionListener listener) {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(listener);
        return wechat;
    }

    public static Platform getQqPlatform(Context c, PlatformActionListener listener) {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(listener);
        return qq;
    }

}
