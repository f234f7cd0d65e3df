/*
 * Stand-in for the iflytek speech SDK (a remote recognition service): told the result of setting up a recognizer.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
