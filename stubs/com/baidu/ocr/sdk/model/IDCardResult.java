/*
 * Stand-in for the Baidu OCR SDK (a remote recognition service): the fields of an identity card answer.
 * This stand-in never produces one.
 */
package com.baidu.ocr.sdk.model;

public class IDCardResult extends OcrResponseResult {
    private WordSimple name;
    private WordSimple gender;
    private WordSimple ethnic;
    private WordSimple birthday;
    private WordSimple address;
    private WordSimple idNumber;
    private WordSimple issueAuthority;
    private WordSimple signDate;
    private WordSimple expiryDate;

    public WordSimple getName() {
        return name;
    }

    public WordSimple getGender() {
        return gender;
    }

    public WordSimple getEthnic() {
        return ethnic;
    }

    public WordSimple getBirthday() {
        return birthday;
    }

    public WordSimple getAddress() {
        return address;
    }

    public WordSimple getIdNumber() {
        return idNumber;
    }

    public WordSimple getIssueAuthority() {
        return issueAuthority;
    }

    public WordSimple getSignDate() {
        return signDate;
    }

    public WordSimple getExpiryDate() {
        return expiryDate;
    }
}
