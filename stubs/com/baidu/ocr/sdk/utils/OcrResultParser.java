/*
 * Stand-in for the Baidu OCR SDK (a remote recognition service): reads an answer into an OcrResponseResult.
 * No answer ever arrives with this stand-in, so it holds nothing.
 */
package com.baidu.ocr.sdk.utils;

public class OcrResultParser {
}
