/*
 * Describes one element placed inside a favorite's content, such as text or an image. It holds the
 * element's style, its position as fractions of the window, its size and its layer. compareTo
 * orders elements by zIndex.
 */
package com.melvoza.obvabex.module.myfavorite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FavoriteContentItem implements Serializable, Comparable<FavoriteContentItem> {

    @SerializedName("type")
    public String type;

    @SerializedName("name")// 项目名称
    public String name;// 项目名称

    /**
     * These field initializers are the defaults Gson leaves when a key is missing: white text,
     * size 14 and scale 1.
     */
    @SerializedName("color")
    public String color = "#ffffff";// 文字颜色: 默认白色

    @SerializedName("fontType")
    public String fontType;// 字体类型

    @SerializedName("fontSize")
    public float fontSize = 14f;// 文字大小，默认14

    @SerializedName("scale")
    public float scale = 1f;// 缩放比率

    @SerializedName("rotate")
    public int rotate;// 角度

    @SerializedName("xRate")
    public float xRate;// 当前X向坐标在窗体的百分比

    @SerializedName("yRate")
    public float yRate;// 当前Y向坐标在窗体的百分比

    @SerializedName("text")
    public String text;// 文本内容

    @SerializedName("mark")
    public String mark;

    @SerializedName("fileName")
    public String fileName;// 照片的文件名

    @SerializedName("serverPath")
    public String serverPath;// 照片的在服务器上的路径

    @SerializedName("width")
    public float width;// 当前项目的宽度

    @SerializedName("height")
    public float height;// 当前项目的高度

    @SerializedName("zIndex")
    public int zIndex;// z向

    @SerializedName("tagBgName")
    public String tagBgName;// 标签的背景图的名称


    /**
     * Sorts ascending by zIndex: an item with zIndex 2 compared with one at 5 gives -1, while
     * equal layers and a null argument both give 0.
     */
    @Override
    public int compareTo(FavoriteContentItem another) {
        int val = 0;
        if (another == null) {
            return val;
        }

        if (this.zIndex < another.zIndex) {
            val = -1;
        } else if (this.zIndex > another.zIndex) {
            val = 1;
        }
        return val;
    }

    @Override
    public String toString() {
        // Reports only position and size, not text or style.
        return "FavoriteContentItem{" +
                "yRate=" + yRate +
                ", xRate=" + xRate +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
