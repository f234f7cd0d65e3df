/*
 * Gson-mapped, Serializable quote record with an id, Chinese and English text, author, source and
 * a sort value. Only the four text fields have getters; id and sort are reachable only through
 * serialization.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Motto implements Serializable {
    @SerializedName("id")
    private int id;

    @SerializedName("chineseContent")
    private String chineseContent;

    @SerializedName("englishContent")
    private String englishContent;

    @SerializedName("author")
    private String author;

    @SerializedName("source")
    private String source;

    /**
     * The sort value has no accessor here, so any ordering by it happens outside this class or on
     * the raw JSON.
     */
    @SerializedName("sort")
    private int sort;

    /**
     * Each text getter returns the field as stored, which is null when the JSON lacked that key.
     */
    public String getAuthor() {
        return author;
    }

    public String getChineseContent() {
        return chineseContent;
    }

    public String getEnglishContent() {
        return englishContent;
    }

    public String getSource() {
        return source;
    }
}
