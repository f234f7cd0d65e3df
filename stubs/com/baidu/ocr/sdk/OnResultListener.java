/*
 * Stand-in for the Baidu OCR SDK (a remote recognition service): the callback through which a request ends.
 * With this stand-in only general text recognition (tesseract) and the access token end in onResult; every other
 * request ends in onError.
 */
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
