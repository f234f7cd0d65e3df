/*
 * Stand-in for the iflytek speech SDK (a remote recognition service): the error a recognition ends with.
 */
package com.iflytek.cloud;

public class SpeechError {
    private final int errorCode;
    private final String errorDescription;

    public SpeechError(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? errorDescription + " (" + errorCode + ")" : errorDescription;
    }
}
