/*
 * Stand-in for ShareSDK's QQ platform (a remote sharing and sign-in service): shares and sign-ins end as
 * unavailable.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
