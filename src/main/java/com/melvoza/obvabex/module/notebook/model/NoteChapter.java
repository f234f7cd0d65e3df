/*
 * Wraps a single chapter name so it can be serialized, compared and shown as a row type in a
 * BaseRecyclerViewAdapterHelper multi-type list. Equality treats a null chapter and an empty one
 * as the same chapter.
 */
package com.melvoza.obvabex.module.notebook.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Description:新建笔记里面的章节
 */

public class NoteChapter implements MultiItemEntity,Serializable {

    @SerializedName("chapter")
    private String chapter;

    public NoteChapter() {
    }


    public String getChapter() {
        return chapter;
    }

    /**
     * Returns this so creation and setting can be chained, e.g. new
     * NoteChapter().setChapter(name).
     */
    public NoteChapter setChapter(String chapter) {
        this.chapter = chapter;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NoteChapter that = (NoteChapter) o;
        // Empty and null both count as "no chapter". For example, new NoteChapter(null).equals(new
        // NoteChapter("")) is true, while two non-empty names must match exactly.
        return (TextUtils.isEmpty(chapter)&&TextUtils.isEmpty(that.chapter))||Objects.equals(chapter, that.chapter);
    }

    @Override
    public int hashCode() {
        return Objects.hash(chapter);
    }

    @Override
    public int getItemType() {
        // Every instance reports this same constant, so the adapter renders all chapters with one
        // layout type.
        return 66;
    }

    public NoteChapter(String chapter) {
        this.chapter = chapter;
    }
}
