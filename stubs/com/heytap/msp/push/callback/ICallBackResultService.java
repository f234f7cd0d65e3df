/*
 * Stand-in for the Heytap (OPPO) push SDK (a vendor push service not on this device): the answers to
 * registration and push settings.
 */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int errorCode, String pushToken);

    void onUnRegister(int errorCode);

    void onSetPushTime(int errorCode, String timeString);

    void onGetPushStatus(int errorCode, int status);

    void onGetNotificationStatus(int errorCode, int status);

    void onError(int errorCode, String message);
}
