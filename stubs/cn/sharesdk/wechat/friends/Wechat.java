/*
 * Stand-in for ShareSDK's WeChat friends platform (sharing through the WeChat app, which is not on this device):
 * shares and sign-ins end with WechatClientNotExistException.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }

    @Override
    protected Throwable unavailable() {
        return new WechatClientNotExistException();
    }
}
