/*
 * Stand-in for the Baidu OCR SDK (a remote recognition service): the error a request ends with.
 */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    public OCRError(String message) {
        super(message);
    }
}
