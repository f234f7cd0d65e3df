/*
 * Stand-in for the Baidu OCR SDK (a remote recognition service): a general text request.
 */
package com.baidu.ocr.sdk.model;

public class GeneralBasicParams extends OcrRequestParams {
    private boolean detectDirection;

    public void setDetectDirection(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }
}
