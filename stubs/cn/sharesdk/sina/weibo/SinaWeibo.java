/*
 * Stand-in for ShareSDK's SinaWeibo platform (a remote sharing and sign-in service): shares and sign-ins end as
 * unavailable.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
