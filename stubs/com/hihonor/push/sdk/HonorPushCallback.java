/*
 * Stand-in for the Honor push SDK (a vendor push service not on this device): the answer to a request.
 */
package com.hihonor.push.sdk;

public interface HonorPushCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorString);
}
