/*
 * Stand-in for the Baidu OCR SDK (a remote recognition service): one recognised piece of text.
 */
package com.baidu.ocr.sdk.model;

public class WordSimple {
    private String words;

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
