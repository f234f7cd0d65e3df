/*
 * Describes one selectable diary background: id, small and large image URLs, free and new flags,
 * and a font color, all final and filled from JSON keys or the constructor. The only mutable part
 * is the attached Diary_Skins, set later through setSkin and checked with hasSkin. Equality, hash
 * code and string form cover the six serialized fields but not the skin. Equality uses
 * Intrinsics.areEqual, which treats two nulls as equal.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import kotlin.jvm.internal.Intrinsics;

public final class DiaryBackground implements Serializable {
    @SerializedName(value = "id")
    private final int id;
    @SerializedName(value = "smallImageUrl")
    private final String smallImageUrl;
    @SerializedName(value = "largeImageUrl")
    private final String largeImageUrl;
    @SerializedName(value = "free")
    private final boolean free;
    @SerializedName(value = "hasNew")
    private final boolean hasNew;
    @SerializedName(value = "fontColor")
    private final String fontColor;
    /**
     * Not final and not annotated, but because it is not transient, a default Gson still reads and
     * writes it under the key "skin".
     */
    private Diary_Skins skin;

    public final Diary_Skins getSkin() {
        return this.skin;
    }

    public final String getFontColor() {
        return this.fontColor;
    }

    public final boolean isFree() {
        return this.free;
    }

    public final boolean isHasNew() {
        return this.hasNew;
    }

    public final int getId() {
        return this.id;
    }

    public final String getSmallImageUrl() {
        return this.smallImageUrl;
    }

    public final boolean hasSkin() {
        return this.skin != null;
    }

    public final void setSkin(Diary_Skins skin) {
        this.skin = skin;
    }

    public DiaryBackground(int id, String smallImageUrl, String largeImageUrl, boolean free, boolean hasNew, String fontColor) {
        this.id = id;
        this.smallImageUrl = smallImageUrl;
        this.largeImageUrl = largeImageUrl;
        this.free = free;
        this.hasNew = hasNew;
        this.fontColor = fontColor;
    }

    /**
     * Defaults to id 0, empty URLs, free, not new, and a black font color, so hashCode never sees
     * null URLs from this path.
     */
    public DiaryBackground() {
        this(0, "", "", true, false, "#000000");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DiaryBackground)) {
            return false;
        } else {
            DiaryBackground background = (DiaryBackground)other;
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
            } else {
                return Intrinsics.areEqual(this.fontColor, background.fontColor);
            }
        }
    }

    @Override
    public int hashCode() {
        // Assumes smallImageUrl and largeImageUrl are non-null, because hashCode is called on them
        // directly. fontColor may be null and then adds 0. Each field is folded in with the
        // multiplier 31, with booleans counted as 1 or 0.
        int hash = ((this.id * 31 + this.smallImageUrl.hashCode()) * 31 + this.largeImageUrl.hashCode()) * 31;
        hash = (hash + (this.free ? 1 : 0)) * 31;
        hash = (hash + (this.hasNew ? 1 : 0)) * 31;
        return hash + (this.fontColor == null ? 0 : this.fontColor.hashCode());
    }

    @Override
    public String toString() {
        return "DiaryBackground(id=" + this.id + ", smallImageUrl=" + this.smallImageUrl + ", largeImageUrl=" + this.largeImageUrl + ", free=" + this.free + ", hasNew=" + this.hasNew + ", fontColor=" + this.fontColor + ')';
    }
}
