/*
 * Stand-in for the Baidu OCR SDK (a remote recognition service): an access token and the time it expires.
 */
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String accessToken;
    private final long expiresAtMillis;

    public AccessToken(String accessToken, long expiresAtMillis) {
        this.accessToken = accessToken;
        this.expiresAtMillis = expiresAtMillis;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean hasExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }
}
