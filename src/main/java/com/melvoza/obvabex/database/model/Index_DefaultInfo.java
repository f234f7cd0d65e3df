/*
 * Holds default display content, namely a title, summary, two image paths and a text color, with
 * getters and setters, mapped to JSON keys by Gson. isBlank reports whether none of the text
 * fields has been filled.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>
 * 默认展示信息
 */
public class Index_DefaultInfo implements Serializable {

    /**
     * 显示信息ID
     */
    @SerializedName("id")
    private int id;
    /**
     * 标题
     */
    @SerializedName("title")
    private String title;
    /**
     * 内容描述
     */
    @SerializedName("summary")
    private String summary;
    /**
     * 背景图片
     */
    @SerializedName("backgroundImage")
    private String backgroundImage;
    /**
     * 展示图片
     */
    @SerializedName("imagePath")
    private String imagePath;
    /**
     * 描述文字颜色
     */
    @SerializedName("textColor")
    private String textColor;

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public int getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getSummary() {
        return summary;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getTitle() {
        return title;
    }

    /**
     * <p>
     * 检测是否全部为空
     */
    public boolean isBlank(Index_DefaultInfo defaultInfo) {
        // Reads the argument, not this object, and tests only for null: an empty string counts as
        // filled and id is ignored. With every string null except summary set to "", the result is
        // false; a null argument throws NullPointerException.
        return defaultInfo.getBackgroundImage() == null
                && defaultInfo.getImagePath() == null
                && defaultInfo.getSummary() == null
                && defaultInfo.getTextColor() == null
                && defaultInfo.getTitle() == null;
    }

    /**
     * Setters store values as given, including null, which isBlank treats as empty.
     */
    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
