/*
 * A list item with an id, title, summary, raw text and a status flag. Its display text is derived
 * from the raw text, and two setters accept values without storing them.
 */
package com.melvoza.obvabex.database.model;

import config.ApiConfig;

public class ItemInfo {
    private String rawText;
    private int id;
    private String title;//标题
    private String summary;
    private int status;
    public ItemInfo(){

    }
    public String getRawText() {
        return rawText;
    }

    public String getText() {
        // Runs ApiConfig.toText on rawText on every call and caches nothing.
        return ApiConfig.toText(rawText);
    }

    public boolean isActive() {
        // Returns true only when status is exactly 1. A status of 0 or 2, for example, gives
        // false.
        return status == 1;
    }

    public int getId() {
        return id;
    }


    public void setRawText(String rawText) {
        this.rawText = rawText;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setReserved(int reserved) {
        // 该值不保存
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setExtra(String extra) {
        // 该值不保存
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
