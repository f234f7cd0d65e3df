/*
 * Stand-in for the iflytek speech SDK (a remote recognition service): a recognised text as JSON.
 * This stand-in never produces one.
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
