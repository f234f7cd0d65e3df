/*
 * Stand-in for the Baidu OCR SDK (a remote recognition service): the words of a general text answer,
 * one entry per line that tesseract read (see OCR).
 */
package com.baidu.ocr.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class GeneralResult extends OcrResponseResult {
    private final List<WordSimple> wordList = new ArrayList<>();

    public List<WordSimple> getWordList() {
        return wordList;
    }
}
