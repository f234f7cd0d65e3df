/*
 * Describes what a favorite contains, as a bean mapped by Gson. It holds text fields such as
 * title, summary and keywords, media references such as url, thumbnail and serverPath, dimensions,
 * and a list of positioned FavoriteContentItem entries. Each field maps to the JSON key of the
 * same name.
 */
package com.melvoza.obvabex.module.myfavorite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FavoriteContent implements Serializable{

    /**
     * Items compare by zIndex, so sorting this list orders them from the lowest layer to the
     * highest.
     */
    @SerializedName("contentItems")//内容项目列表
    private List<FavoriteContentItem> contentItems;//内容项目列表

    @SerializedName("description")
    private String description;

    @SerializedName("fileName")//文件名称
    private String fileName;//文件名称

    @SerializedName("from")//来自哪里
    private String from;//来自哪里

    @SerializedName("height")
    private float height;

    @SerializedName("keywords")//关键字
    private String keywords;//关键字

    @SerializedName("serverPath")// 服务器上路径
    private String serverPath;// 服务器上路径

    /**
     * Because a no-argument constructor exists, Gson keeps this blue default when the JSON has no
     * skin key.
     */
    @SerializedName("skin")
    private String skin = "blue";

    @SerializedName("summary")
    private String summary;

    @SerializedName("thumbnail")// 缩略图
    private String thumbnail;// 缩略图

    @SerializedName("title")// 标题
    private String title;// 标题

    @SerializedName("url")// 资源地址
    private String url;// 资源地址

    @SerializedName("width")
    private float width;

    /**
     * length and createTime have no getters here; they are filled by Gson or by setLength and
     * leave the object only through serialization.
     */
    @SerializedName("length")
    private long length;

    @SerializedName("createTime")
    private long createTime;

    public FavoriteContent() {
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    /**
     * Passing null replaces the blue default, and no fallback is applied.
     */
    public void setSkin(String skin) {
        this.skin = skin;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Takes an int but stores it in a float field, so fractional widths can only arrive through
     * JSON.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public List<FavoriteContentItem> getContentItems() {
        return contentItems;
    }

    public String getDescription() {
        return description;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFrom() {
        return from;
    }

    public float getHeight() {
        return height;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getServerPath() {
        return serverPath;
    }

    public String getSkin() {
        return skin;
    }

    public String getSummary() {
        return summary;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public float getWidth() {
        return width;
    }

    public void setContentItems(List<FavoriteContentItem> contentItems) {
        this.contentItems = contentItems;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Widens the int to float, as setWidth does.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
