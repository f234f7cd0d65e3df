/*
 * Carries a server reply as a body string plus a digest string.
 */
package com.melvoza.obvabex.net.protocal;

import java.io.Serializable;

/**
 * 从服务器返回的数据格式
 */

public class NetCryptoDataBean implements Serializable {

    //消息体
    private String body;
    //签名
    private String digest;

    public String getBody() {
        return body;
    }

    public String getDigest() {
        return digest;
    }

    /**
     * True only when both fields are non-null and non-empty; body x with digest "" gives false.
     */
    public boolean isNotEmpty() {
        return body != null && body.length() > 0 && digest != null && digest.length() > 0;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

}
