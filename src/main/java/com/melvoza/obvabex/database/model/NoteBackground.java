/*
 * An immutable note background: every field is final and is set only through a constructor.
 * equals, hashCode and toString all cover the same six fields, so instances behave as values in
 * sets and maps. The second constructor takes a bit mask and a Kotlin DefaultConstructorMarker.
 * Each set bit swaps one argument for a default before delegating to the main constructor.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NoteBackground implements Serializable {
    @SerializedName("id")
    private final int id;

    @SerializedName("smallImageUrl")
    private final String smallImageUrl;

    @SerializedName("largeImageUrl")
    private final String largeImageUrl;

    @SerializedName("free")
    private final boolean free;

    @SerializedName("hasNew")
    private final boolean hasNew;

    @SerializedName("fontColor")
    private final String fontColor;

    /**
     * Stores every argument without checks. Null strings are allowed; equals and hashCode both
     * treat two nulls as equal.
     */
    public NoteBackground(int id, String smallImageUrl, String largeImageUrl, boolean free, boolean hasNew,
            String fontColor) {
        this.id = id;
        this.smallImageUrl = smallImageUrl;
        this.largeImageUrl = largeImageUrl;
        this.free = free;
        this.hasNew = hasNew;
        this.fontColor = fontColor;
    }

    public final String getFontColor() {
        return this.fontColor;
    }

    public final boolean getFree() {
        return this.free;
    }

    public final int getId() {
        return this.id;
    }

    public final String getSmallImageUrl() {
        return this.smallImageUrl;
    }


    @Override
    public boolean equals(Object other) {

        // Same reference: equal without comparing any fields.
        if (this == other) {
            return true;
        } else if (!(other instanceof NoteBackground)) {
            return false;
        } else {
            NoteBackground background = (NoteBackground)other;


            // Fields are compared in declaration order, and the first mismatch returns false.
            // Intrinsics.areEqual is Kotlin's null-safe equality: it is true when both values are
            // null, and otherwise calls equals.
            if (this.id != background.id) {
                return false;
            } else if (!Intrinsics.areEqual(this.smallImageUrl, background.smallImageUrl)) {
                return false;
            } else if (!Intrinsics.areEqual(this.largeImageUrl, background.largeImageUrl)) {
                return false;
            } else if (this.free != background.free) {
                return false;
            } else if (this.hasNew != background.hasNew) {
                return false;
            } else if (!Intrinsics.areEqual(this.fontColor, background.fontColor)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // Null string fields hash as 0, as equals treats two nulls as equal.
        // Fields and order match equals, so equal backgrounds hash alike.
        int result = ((this.id * 31 + (this.smallImageUrl == null ? 0 : this.smallImageUrl.hashCode())) * 31
                + (this.largeImageUrl == null ? 0 : this.largeImageUrl.hashCode())) * 31;
        // Worked case: with id 1, all strings null, free true and hasNew false, the first step
        // gives 29791. This line gives 29792*31 = 923552, the next gives 28630112, and the return
        // adds 0. Int overflow wraps silently, which is fine for a hash.
        result = (result + (this.free ? 1 : 0)) * 31;
        result = (result + (this.hasNew ? 1 : 0)) * 31;
        return result + (this.fontColor == null ? 0 : this.fontColor.hashCode());
    }


    @Override
    public String toString() {
        // Null strings print as "null". The format lists all six fields in declaration order.
        return "NoteBackground(id=" + this.id + ", smallImageUrl=" + this.smallImageUrl + ", largeImageUrl=" + this.largeImageUrl + ", free=" + this.free + ", hasNew=" + this.hasNew + ", fontColor=" + this.fontColor + ")";
    }

    // Default-arguments constructor: each set bit of mask replaces that argument with its default.
    public NoteBackground(int id, String smallImageUrl, String largeImageUrl, boolean free, boolean hasNew, String fontColor, int mask, DefaultConstructorMarker marker) {
        // Bit 2 blanks smallImageUrl, bit 4 blanks largeImageUrl, bit 8 forces free to true, bit
        // 16 forces hasNew to false, and bit 32 sets fontColor to "#000000". Bit 1 is not checked,
        // so id always comes from the argument, and the marker is ignored. For example, mask 40
        // (8+32) keeps both URLs and hasNew as passed but sets free to true and the colour to
        // black.
        this(id,
                (mask & 2) != 0 ? "" : smallImageUrl,
                (mask & 4) != 0 ? "" : largeImageUrl,
                (mask & 8) != 0 ? true : free,
                (mask & 16) != 0 ? false : hasNew,
                (mask & 32) != 0 ? "#000000" : fontColor);
    }
}
