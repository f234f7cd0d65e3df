/*
 * Stand-in for ShareSDK's WeChat support: the WeChat app is not on this device.
 */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
    public WechatClientNotExistException() {
        super("WeChat client unavailable");
    }
}
