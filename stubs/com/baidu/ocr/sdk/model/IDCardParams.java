/*
 * Stand-in for the Baidu OCR SDK (a remote recognition service): an identity card request, "front" or "back".
 */
package com.baidu.ocr.sdk.model;

public class IDCardParams extends OcrRequestParams {
    private String idCardSide;

    public void setIdCardSide(String idCardSide) {
        this.idCardSide = idCardSide;
    }
}
