/*
 * Stand-in for ShareSDK's WeChat moments platform (sharing through the WeChat app, which is not on this device):
 * shares and sign-ins end with WechatClientNotExistException.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }

    @Override
    protected Throwable unavailable() {
        return new WechatClientNotExistException();
    }
}
