/*
 * A note record that Gson maps to and from the server, carrying text, a title, styling,
 * timestamps, pin state and lists of images, voices, videos and attachments. Many getters and
 * setters are aliases that forward to one canonical accessor; getTitle, for example, calls
 * getNotesTitle. Keep each pair pointing at the same field when changing either. The two
 * plain-text getters strip zero-width characters and write the result back, so reading them
 * changes the object. The class also serves as a list-adapter item via MultiItemEntity, and every
 * note reports item type 88.
 */
package com.melvoza.obvabex.database.model;

import android.text.TextUtils;

import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.module.notebook.model.NoteChapter;
import com.melvoza.obvabex.module.notebook.model.Notes_NoteBook;
import com.melvoza.obvabex.module.todolist.model.TodoList;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 笔记表
 */

public class Notes implements Serializable, Cloneable, MultiItemEntity {
    /**
     * The local id. getId and getNotesId alias it, while the server id lives in sID.
     */
    @SerializedName("notesID")
    private int notesID;

    /**
     * getServerId and getSid return this value. A value of zero or below makes isLocalOnly true.
     */
    @SerializedName("sID")
    private int sID;

    /**
     * 本地标志，不需要同步给服务端
     */
    private transient boolean localOnly;

    /**
     * userID has no accessor here; Gson alone fills and reads it.
     */
    @SerializedName("userID")
    private int userID;

    @SerializedName("notesTitle")
    private String notesTitle;

    @SerializedName("titleFont")
    private String titleFont;

    @SerializedName("titleColor")
    private String titleColor;

    /**
     * 字体颜色
     */
    @SerializedName("fontColor")
    private String fontColor = "#000000";

    /**
     * There are three content fields. notesContent and textContent are stripped of zero-width
     * characters by their getters, while webHtmlContent (JSON key "content") is returned
     * untouched.
     */
    @SerializedName("notesContent")
    private String notesContent;

    @SerializedName("updateTime")
    private long updateTime;

    @SerializedName("insertTime")
    private long insertTime;

    /**
     * Any positive value counts as pinned in isTop. Zero and negatives do not.
     */
    @SerializedName("top")
    private int top;

    /**
     * 备忘录背景
     */
    @SerializedName("stencil")
    private int stencil = 0;

    /**
     * 置顶时间（时间戳）
     */
    @SerializedName("topTime")
    private long topTime;

    @SerializedName("deleteFlag")
    private byte deleteFlag;

    /**
     * Source is a raw byte whose values are not interpreted anywhere in this class.
     */
    @SerializedName("source")
    private byte source;

    /**
     * The media lists start empty rather than null, so a freshly built note passes isBlank's
     * collection checks. listTag, in contrast, starts null.
     */
    @SerializedName("listImage")
    private ArrayList<Notes_Image> listImage = new ArrayList<>();

    @SerializedName("listVoice")
    private List<Notes_Voice> listVoice = new ArrayList<>();

    @SerializedName("listVideo")
    private List<Notes_Video> listVideo = new ArrayList<>();

    @SerializedName("listAttachment")
    private List<Notes_Attachment> listAttachment = new ArrayList<>();

    /**
     * Serialized under the key "notes_Remind". Any non-null reminder makes isBlank return false.
     */
    @SerializedName("notes_Remind")
    private Notes_Remind notes_Remind;

    @SerializedName("listTag")
    private List<CategoryTags> listTag;

    @SerializedName("address")
    private String address;

    /**
     * Map coordinates are kept as Strings, so callers parse them before any numeric use.
     */
    @SerializedName("mapX")
    private String mapX;

    @SerializedName("mapY")
    private String mapY;

    @SerializedName("weather")
    private String weather;

    /**
     * JSON key "content" maps to this field. getContent, getHtml and setContent all alias it, not
     * notesContent.
     */
    @SerializedName("content")
    private String webHtmlContent;

    @SerializedName("noteChapter")
    private NoteChapter noteChapter;

    /**
     * Expose(serialize = false) only matters when Gson is built with
     * excludeFieldsWithoutExposeAnnotation. In that mode this list is read from JSON but never
     * written, and fields without Expose are skipped entirely.
     */
    @Expose(serialize = false)
    @SerializedName("noteChapterList")
    private List<Notes_NoteBook> noteChapterList;

    /**
     * 笔记本列表
     */
    @SerializedName("noteBooks")
    private List<NoteBook> noteBooks;

    /**
     * 待办事项列表
     */
    @SerializedName("todoList")
    private TodoList todoList;

    @SerializedName("textContent")
    private String textContent;

    @SerializedName("almanacId")
    private int almanacId;

    /**
     * 获取备忘录背景
     */
    public int getStencil() {
        // The background index defaults to 0 when JSON or callers never set it.
        return stencil;
    }


    public String getTextContent() {
        if (!TextUtils.isEmpty(textContent)) {
            //去除零宽字符
            textContent = textContent.replaceAll("[\ufeff\u200b]", "");
        }

        return textContent;
    }

    /**
     * Both this and getSummary return the stripped plain text, so they mutate textContent just as
     * getTextContent does.
     */
    public String getDescription() {
        return getTextContent();
    }

    public String getSummary() {
        return getTextContent();
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getTitleFont() {
        return titleFont;
    }

    public TodoList getTodoList() {
        return todoList;
    }

    public int getTop() {
        return top;
    }

    public long getTopTime() {
        return topTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Both getTimestamp and getEditTime report updateTime; insertTime is exposed through
     * getCreateTime instead.
     */
    public long getTimestamp() {
        return getUpdateTime();
    }

    public long getEditTime() {
        return getUpdateTime();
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

    public int getSid() {
        return getSID();
    }

    /**
     * True when the transient flag is set or the note has no positive server id. For example, sID
     * 0 with the flag false gives true, and sID 15 with the flag false gives false.
     */
    public boolean isLocalOnly() {
        return localOnly || sID <= 0;
    }

    /**
     * @return 是否为空内容的记录
     */
    public boolean isBlank() {
        // Reads textContent directly, without stripping, so text made only of zero-width
        // characters counts as content until getTextContent cleans it. HTML content, notesContent,
        // address, tags and weather are not checked at all.
        return notes_Remind == null && TextUtils.isEmpty(notesTitle) && CollectionUtils.isEmpty(listAttachment) && CollectionUtils.isEmpty(listImage)
                && CollectionUtils.isEmpty(listVideo) && CollectionUtils.isEmpty(listVoice) && todoList == null && TextUtils.isEmpty(textContent);
    }


    public boolean isTop() {
        return top > 0;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlmanacId(int almanacId) {
        this.almanacId = almanacId;
    }

    public void setDeleteFlag(byte deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    /**
     * This and the other list setters store the reference as given, with no copy, and accept null.
     */
    public void setListAttachment(List<Notes_Attachment> listAttachment) {
        this.listAttachment = listAttachment;
    }

    public void setAttachments(List<Notes_Attachment> listAttachment) {
        setListAttachment(listAttachment);
    }

    public void setListImage(ArrayList<Notes_Image> listImage) {
        this.listImage = listImage;
    }

    public void setImages(ArrayList<Notes_Image> listImage) {
        setListImage(listImage);
    }

    public void setListTag(List<CategoryTags> listTag) {
        this.listTag = listTag;
    }

    public void setCategoryTags(List<CategoryTags> listTag) {
        setListTag(listTag);
    }

    public void setListVideo(List<Notes_Video> listVideo) {
        this.listVideo = listVideo;
    }

    public void setVideos(List<Notes_Video> listVideo) {
        setListVideo(listVideo);
    }

    public void setListVoice(List<Notes_Voice> listVoice) {
        this.listVoice = listVoice;
    }

    public void setVoices(List<Notes_Voice> listVoice) {
        setListVoice(listVoice);
    }

    public void setMapX(String mapX) {
        this.mapX = mapX;
    }

    public void setMapY(String mapY) {
        this.mapY = mapY;
    }

    public String getAddress() {
        return address;
    }

    public String getLocation() {
        return getAddress();
    }

    /**
     * Despite its name, this sets the localOnly flag. That field is transient, so Java
     * serialization drops it and Gson skips it by default; the flag lives only in this instance.
     */
    public void setHasLocalImage(boolean localOnly) {
        this.localOnly = localOnly;
    }

    public int getAlmanacId() {
        return almanacId;
    }

    public void setNoteBooks(List<NoteBook> noteBooks) {
        this.noteBooks = noteBooks;
    }

    public byte getDeleteFlag() {
        return deleteFlag;
    }

    /**
     * Returns this so the call can be chained during construction.
     */
    public Notes setNoteChapter(NoteChapter noteChapter) {
        this.noteChapter = noteChapter;
        return this;
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setNoteChapterList(List<Notes_NoteBook> noteChapterList) {
        this.noteChapterList = noteChapterList;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getBgFontColor() {
        return getFontColor();
    }

    public void setNotesContent(String notesContent) {
        this.notesContent = notesContent;
    }

    public void setContent(String webHtmlContent) {
        setWebHtmlContent(webHtmlContent);
    }

    public long getInsertTime() {
        return insertTime;
    }

    public long getCreateTime() {
        return getInsertTime();
    }

    public void setNotesID(int notesID) {
        this.notesID = notesID;
    }

    public void setId(int notesID) {
        setNotesID(notesID);
    }

    public void setNotesId(int notesID) {
        setNotesID(notesID);
    }

    public void setNotesTitle(String notesTitle) {
        this.notesTitle = notesTitle;
    }

    public void setTitle(String notesTitle) {
        setNotesTitle(notesTitle);
    }

    public void setNotesRemind(Notes_Remind notes_Remind) {
        this.notes_Remind = notes_Remind;
    }

    public void setRemind(Notes_Remind notes_Remind) {
        setNotesRemind(notes_Remind);
    }

    public List<Notes_Attachment> getListAttachment() {
        return listAttachment;
    }

    public List<Notes_Attachment> getAttachments() {
        return getListAttachment();
    }

    public void setSource(byte source) {
        this.source = source;
    }

    public ArrayList<Notes_Image> getListImage() {
        return listImage;
    }

    public ArrayList<Notes_Image> getImages() {
        return getListImage();
    }

    public void setStencil(int stencil) {
        this.stencil = stencil;
    }

    public List<CategoryTags> getListTag() {
        return listTag;
    }

    public List<CategoryTags> getCategoryTags() {
        return getListTag();
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public List<Notes_Video> getListVideo() {
        return listVideo;
    }

    public List<Notes_Video> getVideos() {
        return getListVideo();
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleFont(String titleFont) {
        this.titleFont = titleFont;
    }

    public void setTodoList(TodoList todoList) {
        this.todoList = todoList;
    }

    public List<Notes_Voice> getListVoice() {
        return listVoice;
    }

    public List<Notes_Voice> getVoices() {
        return getListVoice();
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getMapX() {
        return mapX;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public String getMapY() {
        return mapY;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public List<NoteBook> getNoteBooks() {
        return noteBooks;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public NoteChapter getNoteChapter() {
        return noteChapter;
    }

    public void setWebHtmlContent(String webHtmlContent) {
        this.webHtmlContent = webHtmlContent;
    }

    public List<Notes_NoteBook> getNoteChapterList() {
        return noteChapterList;
    }

    public void setSID(int sID) {
        this.sID = sID;
    }

    public void setSid(int sID) {
        setSID(sID);
    }

    public String getNotesContent() {
        // Strips the same zero-width characters as getTextContent and saves the result back into
        // notesContent.
        if (!TextUtils.isEmpty(notesContent)) {
            //去除零宽字符
            notesContent = notesContent.replaceAll("[\ufeff\u200b]", "");
        }
        return notesContent;
    }

    /**
     * Returns the HTML field, not notesContent, despite the shared word "content".
     */
    public String getContent() {
        return getWebHtmlContent();
    }

    public int getNotesID() {
        return notesID;
    }

    public int getId() {
        return getNotesID();
    }

    public int getNotesId() {
        return getNotesID();
    }

    public String getNotesTitle() {
        return notesTitle;
    }

    public String getTitle() {
        return getNotesTitle();
    }

    public Notes_Remind getNotesRemind() {
        return notes_Remind;
    }

    public Notes_Remind getRemind() {
        return getNotesRemind();
    }

    public byte getSource() {
        return source;
    }

    @Override
    public int getItemType() {
        // A fixed type code, so every note uses the same adapter layout.
        return 88;
    }
}
