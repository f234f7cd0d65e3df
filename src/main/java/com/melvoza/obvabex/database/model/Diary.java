/*
 * Models one diary entry as Gson maps it from and to JSON. It holds metadata (weather, location,
 * skin ids, music, fonts), plain and HTML text, and separate lists of text blocks, images, voice
 * recordings and videos. It also serves as a multi-type list adapter item of type 1, sorts
 * newest-updated first through compareTo, and offers both a shallow clone and a
 * serialization-based deepCopy. The background skin is not stored as an object; it is looked up
 * through DiarySkinDao from the two skin ids on each read. A transient flag combined with the
 * server id decides whether the entry still counts as unsaved.
 */
package com.melvoza.obvabex.database.model;

import android.text.TextUtils;

import app.database.dao.DiarySkinDao;
import app.util.CollectionUtils;
import app.util.DateUtils3;
import com.melvoza.obvabex.module.welrarex.model.WelraRex;
import com.melvoza.obvabex.module.welrarex.model.DiaryChapter;
import com.melvoza.obvabex.module.welrarex.model.Diary_WelraRex;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 日记表实体类
 */
public class Diary implements MultiItemEntity, Comparable<Diary>, Serializable, Cloneable {

    /**
     * 日记ID
     */
    @SerializedName("diaryId")
    private int diaryId;
    /**
     * 云端ID
     */
    @SerializedName("sID")
    private int sID;
    /**
     * 座右铭
     */
    @SerializedName("motto")
    private String motto;
    /**
     * 天气
     */
    @SerializedName("weather")
    private String weather;
    /**
     * 温度
     */
    @SerializedName("temperature")
    private String temperature;
    /**
     * 插入数据时间戳
     */
    @SerializedName("insertTime")
    private long insertTime = DateUtils3.getCurrentMillis();
    /**
     * 修改数据时间戳
     */
    @SerializedName("updateTime")
    private long updateTime = DateUtils3.getCurrentMillis();
    /**
     * 日记是否被加星号0不加星
     */
    @SerializedName("favoriteFlag")
    private byte favoriteFlag = 0;
    /**
     * 内容边缘样式
     */
    @SerializedName("stencil")
    private int stencil = 100;
    /**
     * X轴
     */
    @SerializedName("mapX")
    private String mapX;
    /**
     * Y轴
     */
    @SerializedName("mapY")
    private String mapY;
    /**
     * 状态
     */
    @SerializedName("state")
    private int state;
    /**
     * 背景皮肤id
     */
    @SerializedName("bgSkinId")
    private int bgSkinId;
    /**
     * 服务器背景皮肤id
     */
    @SerializedName("bgSkinServerId")
    private int bgSkinServerId;
    /**
     * 背景透明度
     */
    @SerializedName("bgSkinAlpha")
    private float bgSkinAlpha = 0.25f;
    /**
     * 内置音乐
     */
    @SerializedName("bgMusic")
    private String bgMusic;
    /**
     * 网络音乐
     */
    @SerializedName("onlineMusic")
    private String onlineMusic;
    /**
     * 自定义音乐
     */
    @SerializedName("userMusic")
    private String userMusic;
    /**
     * 地址
     */
    @SerializedName("address")
    private String address;

    /**
     * Plain-text body; getTextContent strips byte-order marks and zero-width spaces from it on
     * read.
     */
    @SerializedName("textContent")
    private String textContent;

    /**
     * The JSON key "content" fills the HTML body, not textContent, which has its own "textContent"
     * key.
     */
    @SerializedName("content")
    private String webHtmlContent;
    /**
     * 字体样式
     */
    @SerializedName("titleFont")
    private String titleFont;
    /**
     * 字体颜色
     */
    @SerializedName("titleColor")
    private String titleColor;
    /**
     * 列表需要
     */
    @SerializedName("list_position")
    private int list_position;
    @Expose(serialize = false)
    @SerializedName("diaryChapterList")
    private List<Diary_WelraRex> diaryChapterList;
    @SerializedName("diaryBooks")
    private List<WelraRex> diaryBooks;
    @SerializedName("diaryChapter")
    private DiaryChapter diaryChapter;
    /**
     * 文本内容 bean
     */
    @SerializedName("listContent")
    private List<Diary_Content> listContent = new ArrayList<>();

    /**
     * 图片列表 bean
     */
    @SerializedName("listImage")
    private List<Diary_Image> listImage = new ArrayList<>();
    /**
     * 录音列表 bean
     */
    @SerializedName("listVoice")
    private List<Diary_Voice> listVoice = new ArrayList<>();

    /**
     * 视频列表 bean
     */
    @SerializedName("listVideo")
    private List<Diary_Video> listVideo = new ArrayList<>();
    @SerializedName("isShorthand")
    private byte isShorthand;
    /**
     * whether the date is shown, 0 by default
     */
    @SerializedName("isShowDate")
    private byte isShowDate = 0;
    @SerializedName("shorthandType")
    private byte shorthandType;

    /**
     * Defaults to black as a hex color string until it is set from JSON or through setFontColor.
     */
    @SerializedName("fontColor")
    private String fontColor = "#000000";

    /**
     * transient keeps the flag out of Java serialization, so a deepCopy result starts with unsaved
     * false. Gson also skips transient fields by default.
     */
    private transient boolean unsaved;

    /**
     * Field initializers already stamp insertTime and updateTime with the current millis and
     * create the four media lists, so those lists start empty rather than null.
     */
    public Diary() {

    }

    /**
     * Round-trips the object through an in-memory Java serialization stream, yielding a copy whose
     * nested lists and objects are separate from the source. Everything reachable must be
     * Serializable. Any failure is printed and null is returned, so callers must null-check and
     * cast the result. Transient fields come back at their type defaults.
     */
    public static Object deepCopy(Object object) {
        try {
            // 将对象写到流里
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(object);
            // 从流里读出来
            ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
            ObjectInputStream oi = new ObjectInputStream(bi);
            return (oi.readObject());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public byte isShowDate() {
        return isShowDate;
    }

    /**
     * The constant 1 is the view type reported to the multi-item list adapter for every Diary
     * instance.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    public void setOnlineMusic(String onlineMusic) {
        this.onlineMusic = onlineMusic;
    }

    public List<Diary_Content> getListContent() {
        return listContent;
    }

    public List<Diary_Content> getContents() {
        return getListContent();
    }

    public void setShorthandType(byte shorthandType) {
        this.shorthandType = shorthandType;
    }

    public List<Diary_Image> getListImage() {
        return listImage;
    }

    public List<Diary_Image> getImages() {
        return getListImage();
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStencil(int stencil) {
        this.stencil = stencil;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleFont(String titleFont) {
        this.titleFont = titleFont;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserMusic(String userMusic) {
        this.userMusic = userMusic;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public List<Diary_Video> getListVideo() {
        return listVideo;
    }

    public List<Diary_Video> getVideos() {
        return getListVideo();
    }

    public void setWebHtmlContent(String webHtmlContent) {
        this.webHtmlContent = webHtmlContent;
    }

    public List<Diary_Voice> getListVoice() {
        return listVoice;
    }

    public List<Diary_Voice> getVoices() {
        return getListVoice();
    }

    public void setSID(int sID) {
        this.sID = sID;
    }

    public String getMapX() {
        return mapX;
    }

    public String getMapY() {
        return mapY;
    }

    public String getMotto() {
        return motto;
    }

    public String getOnlineMusic() {
        return onlineMusic;
    }

    public byte getShorthandType() {
        return shorthandType;
    }

    public int getStencil() {
        return stencil;
    }

    /**
     * Removes U+FEFF and U+200B characters and stores the cleaned text back into the field, so the
     * first call changes the object. For example, "a" and "b" separated by a zero-width space
     * yields "ab". Null or empty text is returned as is.
     */
    public String getTextContent() {
        if (!TextUtils.isEmpty(textContent)) {
            textContent = textContent.replaceAll("[\uFEFF\\u200b]", "");
        }
        return textContent;
    }

    public String getContent() {
        return getTextContent();
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getTitleFont() {
        return titleFont;
    }

    public String getFont() {
        return getTitleFont();
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Returns updateTime under another name; updateTime is also the key compareTo sorts by.
     */
    public long getTimestamp() {
        return getUpdateTime();
    }

    public String getUserMusic() {
        return userMusic;
    }

    public String getWeather() {
        return weather;
    }

    public String getWebHtmlContent() {
        return webHtmlContent;
    }

    public String getHtml() {
        return getWebHtmlContent();
    }

    public int getSID() {
        return sID;
    }

    public int getServerId() {
        return getSID();
    }

    /**
     * True when any of the three music sources (built-in, online, user) holds a non-empty string.
     */
    public boolean hasMusic() {
        return !TextUtils.isEmpty(getBgMusic()) || !TextUtils.isEmpty(getUserMusic()) || !TextUtils.isEmpty(getOnlineMusic());
    }

    /**
     * 判断是否为空日记
     *
     * @return boolean
     */
    public boolean isEmptyDiary() {
        // Checks the fields directly, so textContent is not stripped first, and text made only of
        // zero-width spaces counts as content. listContent, webHtmlContent, weather and address do
        // not affect the result.
        return TextUtils.isEmpty(motto)
                && CollectionUtils.isEmpty(listImage)
                && CollectionUtils.isEmpty(listVideo)
                && CollectionUtils.isEmpty(listVoice)
                && TextUtils.isEmpty(bgMusic)
                && TextUtils.isEmpty(onlineMusic)
                && TextUtils.isEmpty(userMusic)
                && TextUtils.isEmpty(textContent);
    }

    public String getAddress() {
        return address;
    }

    /**
     * Orders by updateTime, descending: with this diary at 2000 and the other at 1000 it returns
     * -1, so the newer diary comes first. Comparing the values instead of subtracting them avoids
     * overflow when narrowing the long difference to int.
     */
    @Override
    public int compareTo(Diary diary) {
        long temp = diary.getUpdateTime();
        if (updateTime > temp) {
            return -1;
        } else if (updateTime < temp) {
            return 1;
        } else {//time equal
            return 0;
        }
    }

    /**
     * Only a flag value of exactly 1 counts as favorite; other non-zero bytes do not.
     */
    public boolean isFavorite() {
        return getFavoriteFlag() == 1;
    }

    /**
     * Object.clone is shallow, so the copy shares the media lists, diaryBooks and diaryChapter
     * with the original, and editing a list affects both. deepCopy gives separate ones.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Counts as unsaved while explicitly flagged, or while sID is 0 or negative, that is, before
     * the entry has a server id. Clearing the flag alone does not make a never-uploaded diary
     * count as saved.
     */
    public boolean isUnsaved() {
        return unsaved || sID <= 0;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBgMusic() {
        return bgMusic;
    }

    public void setBgMusic(String bgMusic) {
        this.bgMusic = bgMusic;
    }

    public void setBgSkinAlpha(float bgSkinAlpha) {
        this.bgSkinAlpha = bgSkinAlpha;
    }

    public void setBgSkinId(int bgSkinId) {
        this.bgSkinId = bgSkinId;
    }

    /**
     * Queries DiarySkinDao on every call with both the local and the server skin id; the result is
     * not cached on the diary.
     */
    public Diary_Skins getBgSkin() {
        return DiarySkinDao.findSkin(bgSkinId, bgSkinServerId);
    }

    public Diary_Skins getSkins() {
        return getBgSkin();
    }

    public void setBgSkinServerId(int bgSkinServerId) {
        this.bgSkinServerId = bgSkinServerId;
    }

    public float getBgSkinAlpha() {
        return bgSkinAlpha;
    }

    public void setDiaryBooks(List<WelraRex> diaryBooks) {
        this.diaryBooks = diaryBooks;
    }

    public int getBgSkinId() {
        return bgSkinId;
    }

    /**
     * Returns this so that the call can be chained.
     */
    public Diary setDiaryChapter(DiaryChapter diaryChapter) {
        this.diaryChapter = diaryChapter;
        return this;
    }

    public void setDiaryId(int diaryId) {
        this.diaryId = diaryId;
    }

    public void setFavoriteFlag(byte favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public int getBgSkinServerId() {
        return bgSkinServerId;
    }

    public void setIsShorthand(byte isShorthand) {
        this.isShorthand = isShorthand;
    }

    public List<WelraRex> getDiaryBooks() {
        return diaryBooks;
    }

    public void setIsShowDate(byte isShowDate) {
        this.isShowDate = isShowDate;
    }

    public DiaryChapter getDiaryChapter() {
        return diaryChapter;
    }

    public void setListContent(List<Diary_Content> listContent) {
        this.listContent = listContent;
    }

    public List<Diary_WelraRex> getDiaryChapterList() {
        return diaryChapterList;
    }

    public void setListImage(List<Diary_Image> listImage) {
        this.listImage = listImage;
    }

    public int getDiaryId() {
        return diaryId;
    }

    public void setListVideo(List<Diary_Video> listVideo) {
        this.listVideo = listVideo;
    }

    public void setListVoice(List<Diary_Voice> listVoice) {
        this.listVoice = listVoice;
    }

    public byte getFavoriteFlag() {
        return favoriteFlag;
    }

    public void setListPosition(int list_position) {
        this.list_position = list_position;
    }

    public void setMapX(String mapX) {
        this.mapX = mapX;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getBgFontColor() {
        return getFontColor();
    }

    public void setMapY(String mapY) {
        this.mapY = mapY;
    }

    public long getInsertTime() {
        return insertTime;
    }

    /**
     * Alias for insertTime, which defaults to the construction time.
     */
    public long getCreateTime() {
        return getInsertTime();
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public byte getIsShorthand() {
        return isShorthand;
    }

    /**
     * Sets only the explicit flag; isUnsaved still returns true while sID is not positive.
     */
    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
    }

}
