/*
 * Describes a puzzle layout that Gson maps from JSON keys and that can be passed around through
 * Java serialization. It holds a slot count, image paths, a preview asset name, edge rectangles
 * and two integer modes. The fields are public, and getters cover only some of them.
 */
package com.melvoza.obvabex.module.multiple_image.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PuzzleBean implements Serializable {

    @SerializedName("count")
    public int count;
    @SerializedName("imagePaths")
    public List<String> imagePaths;
    @SerializedName("imagePreviewName")
    public String imagePreviewName;
    @SerializedName("rectFs")
    public RectF[] rectFs;


    /**
     * These two modes have no getters and are read through the public fields.
     */
    @SerializedName("corpMode")
    public int corpMode;
    @SerializedName("compositionMode")
    public int compositionMode;

    /**
     * The nested type must be Serializable as well, or serializing a PuzzleBean that holds
     * rectangles would fail.
     */
    public static class RectF implements Serializable {
        @SerializedName("left")
        public float left;
        @SerializedName("top")
        public float top;
        @SerializedName("right")
        public float right;
        @SerializedName("bottom")
        public float bottom;
    }

    public int getCount() {
        return count;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    public String getImagePreviewName() {
        return imagePreviewName;
    }

    public RectF[] getRectFs() {
        return rectFs;
    }

    /**
     * This is the only setter, and it replaces the whole list reference.
     */
    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }
}
