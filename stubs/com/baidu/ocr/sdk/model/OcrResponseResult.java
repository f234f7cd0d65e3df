/*
 * Stand-in for the Baidu OCR SDK (a remote recognition service): a recognition answer as JSON.
 * Only general text recognition (tesseract, see OCR) produces one.
 */
package com.baidu.ocr.sdk.model;

public class OcrResponseResult {
    private String jsonRes;

    public String getJsonRes() {
        return jsonRes;
    }

    public void setJsonRes(String jsonRes) {
        this.jsonRes = jsonRes;
    }
}
