/*
 * Stand-in for ShareSDK (a remote sharing and sign-in service): how a share or sign-in ends.
 * With this stand-in they always end in onError, "unavailable".
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
