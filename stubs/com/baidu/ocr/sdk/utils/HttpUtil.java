/*
 * Stand-in for the Baidu OCR SDK, whose recognition runs on a remote service: a request posted here is not sent
 * and ends with the "service unavailable" error through the caller's listener.
 */
package com.baidu.ocr.sdk.utils;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

public class HttpUtil {
    private static final HttpUtil INSTANCE = new HttpUtil();

    public static HttpUtil getInstance() {
        return INSTANCE;
    }

    public void post(String url, OcrRequestParams params, OcrResultParser parser,
                     OnResultListener<OcrResponseResult> listener) {
        OCR.fail(listener);
    }
}
