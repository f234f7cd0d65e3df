/*
 * Pushed message received as JSON under the SerializedName keys. It has no setters or value
 * constructor, so callers can only read it. The has-checks tell whether the optional links exist,
 * and equals, hashCode and toString cover all seven fields.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class SystemMessage implements Serializable {

    @SerializedName("content")
    private String content;

    @SerializedName("id")
    private long id;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("pushTime")
    private long pushTime;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private int type;

    @SerializedName("url")
    private String url;

    public final String getContent() {
        return this.content;
    }

    public final long getId() {
        return this.id;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final long getPushTime() {
        return this.pushTime;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getType() {
        return this.type;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * True only for a non-null, non-empty string. A value made only of spaces still counts as
     * present.
     */
    public final boolean hasImageUrl() {
        CharSequence charSequence = this.imageUrl;
        return !(charSequence == null || charSequence.length() == 0);
    }

    /**
     * Same rule as hasImageUrl applied to url, so " " returns true while null and "" return false.
     */
    public final boolean hasUrl() {
        CharSequence charSequence = this.url;
        return !(charSequence == null || charSequence.length() == 0);
    }

    /**
     * Fields are compared one by one: primitives with !=, strings with Intrinsics.areEqual, which
     * treats two nulls as equal. The first mismatch returns false.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SystemMessage)) {
            return false;
        }
        SystemMessage systemMessage = (SystemMessage) obj;
        if (this.id != systemMessage.id) {
            return false;
        }
        if (this.type != systemMessage.type) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, systemMessage.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.content, systemMessage.content)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.imageUrl, systemMessage.imageUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, systemMessage.url)) {
            return false;
        }
        if (this.pushTime == systemMessage.pushTime) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Seeds with id and type, then folds each field in equals order, multiplying by 31 each
        // step and using 0 for a null string. For example, id 1 and type 2 give (1*31+2)*31 = 1023
        // before title is added.
        int hashCode = ((Long.hashCode(this.id) * 31) + this.type) * 31;
        String title = this.title;
        int urlHash = 0;
        int hashCode2 = (hashCode + (title == null ? 0 : title.hashCode())) * 31;
        String content = this.content;
        int hashCode3 = (hashCode2 + (content == null ? 0 : content.hashCode())) * 31;
        String imageUrl = this.imageUrl;
        int hashCode4 = (hashCode3 + (imageUrl == null ? 0 : imageUrl.hashCode())) * 31;
        String url = this.url;
        if (url != null) {
            urlHash = url.hashCode();
        }
        return ((hashCode4 + urlHash) * 31) + Long.hashCode(this.pushTime);
    }

    public String toString() {
        return "SystemMessage(id=" + this.id + ", type=" + this.type + ", title=" + this.title + ", content=" + this.content + ", imageUrl=" + this.imageUrl + ", url=" + this.url + ", pushTime=" + this.pushTime + ")";
    }
}
