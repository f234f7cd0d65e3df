/*
 * Groups background options under one tag, filled from the JSON keys tagId, tagName and items. id
 * and title are fixed at construction, while the item list can be replaced. Equality and hashing
 * cover all three fields and compare the lists element by element through DiaryBackground.equals.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class DiaryBackgroundCategory implements Serializable {
    /**
     * Read from the key "tagId"; it has no getter and is used only in equals, hashCode and
     * toString.
     */
    @SerializedName(value = "tagId")
    private final int id;
    @SerializedName(value = "tagName")
    private final String title;
    @SerializedName(value = "items")
    private List<DiaryBackground> items;

    public final List<DiaryBackground> getItems() {
        return this.items;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setItems(List<DiaryBackground> items) {
        this.items = items;
    }

    public DiaryBackgroundCategory(int id, String title, List<DiaryBackground> items) {
        this.id = id;
        this.title = title;
        this.items = items;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DiaryBackgroundCategory)) {
            return false;
        } else {
            DiaryBackgroundCategory category = (DiaryBackgroundCategory)other;
            if (this.id != category.id) {
                return false;
            } else if (!Intrinsics.areEqual(this.title, category.title)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.items, category.items);
            }
        }
    }

    @Override
    public int hashCode() {
        // Title and items may be null and then contribute 0. For id 3 with a null title and null
        // items, the hash is (3 * 31 + 0) * 31 + 0 = 2883.
        int hash = (this.id * 31 + (this.title == null ? 0 : this.title.hashCode())) * 31;
        List<DiaryBackground> items = this.items;
        return hash + (items == null ? 0 : items.hashCode());
    }

    @Override
    public String toString() {
        return "DiaryBackgroundCategory(id=" + this.id + ", title=" + this.title + ", items=" + this.items + ')';
    }
}
