/*
 * Chapter label wrapped as a list item that Gson and Java serialization can both carry, with
 * equality by chapter text that treats null and empty as the same chapter.
 */
package com.melvoza.obvabex.module.welrarex.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class DiaryChapter implements MultiItemEntity, Serializable {
    @SerializedName("chapter")
    private String chapter;

    public DiaryChapter() {
    }

    public DiaryChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getChapter() {
        return this.chapter;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DiaryChapter diaryChapter = (DiaryChapter) obj;
        // two empty chapters count as the same chapter
        if (TextUtils.isEmpty(this.chapter) && TextUtils.isEmpty(diaryChapter.chapter)) {
            return true;
        }
        return Objects.equals(this.chapter, diaryChapter.chapter);
    }

    public int getItemType() {
        // Every chapter reports the same type, 66, which the multi-item adapter reads to pick the
        // row's view type.
        return 66;
    }

    /**
     * Stays consistent with equals for empty chapters: Objects.hash(null) and Objects.hash("")
     * both give 31, so null and "" hash alike.
     */
    public int hashCode() {
        return Objects.hash(this.chapter);
    }
}
