/*
 * Stand-in for ShareSDK (a remote sharing and sign-in service): the signed-in account of a platform.
 * No account is ever signed in with this stand-in, so every value is null.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    public String get(String key) {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }

    public String getUserGender() {
        return null;
    }

    public String getToken() {
        return null;
    }
}
