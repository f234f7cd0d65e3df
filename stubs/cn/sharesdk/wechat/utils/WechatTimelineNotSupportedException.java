/*
 * Stand-in for ShareSDK's WeChat support: the WeChat app cannot share to moments.
 */
package cn.sharesdk.wechat.utils;

public class WechatTimelineNotSupportedException extends Exception {
}
