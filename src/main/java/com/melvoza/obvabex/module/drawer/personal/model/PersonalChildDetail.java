/*
 * Wraps one stored child record of a personal entry: its ids, the parent entry's ids, timestamps,
 * a delete flag and its content as a JSON string. parseMessage turns messageJson into an object of
 * a caller-given class and caches it. After that object is edited, serializeMessage writes it back
 * into messageJson, so the two calls must come in that order for changes to be kept. The
 * no-argument and JSON constructors stamp both times from the clock, while the cursor constructor
 * copies eight named columns.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.util.CursorWrapper;
import app.util.GsonUtil;

import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import timber.log.Timber;

public class PersonalChildDetail implements Serializable {
    @SerializedName("id")
    private long id; // 数据库ID

    @SerializedName("serverId")
    private long serverId; // 服务器ID

    @SerializedName("personalMessageId")
    private long personalMessageId; // 信息主体ID

    @SerializedName("personalMessageServerId")
    private long personalMessageServerId; // 信息主体ServerID

    @SerializedName("messageJson")
    private String messageJson;// json数据

    @SerializedName("modifyTime")
    private long modifyTime; // 修改时间

    @SerializedName("deleteFlag")
    private long deleteFlag; // 删除标记

    @SerializedName("createTime")
    private long createTime; // 创建时间

    /**
     * The cursor constructor does not read this, so a row-built object has it null until
     * setPersonalResource is called.
     */
    @SerializedName("mPersonalResource")
    private PersonalResource mPersonalResource;

    public transient MibeTixFundInfo fundInfo;

    /**
     * Transient cache of the last parseMessage result. It is null until parseMessage runs.
     */
    private transient Object parsedMessage;

    public PersonalChildDetail() {
        // These are two separate clock reads, so the two times can differ by a millisecond.
        // Nothing in this class updates modifyTime afterwards.
        this.createTime = System.currentTimeMillis();
        this.modifyTime = System.currentTimeMillis();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * 服务器ID
     *
     * @return 服务器ID
     */
    public long getServerId() {
        return serverId;
    }

    /** 信息主体id */
    public long getPersonalMessageId() {
        return personalMessageId;
    }

    public void setPersonalMessageId(long personalMessageId) {
        this.personalMessageId = personalMessageId;
    }

    /** 信息主体服务器ID */
    public long getPersonalMessageServerId() {
        return personalMessageServerId;
    }

    public void setPersonalMessageServerId(long personalMessageServerId) {
        this.personalMessageServerId = personalMessageServerId;
    }

    /** json数据 */
    public String getMessageJson() {
        return messageJson;
    }

    /** 解析json数据 */
    @SuppressWarnings("unchecked")
    public <T> T parseMessage(Class<T> cls){
        T t = GsonUtil.fromJsonClass(messageJson, cls);
        if(t == null){
            try {
                // Falls back to the class's no-argument constructor when GsonUtil.fromJsonClass
                // returns null. If that constructor throws, the error is logged, and null is both
                // cached and returned.
                t = cls.newInstance();
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        parsedMessage = t;
        return t;
    }

    public String serializeMessage(){
        // Serializes whatever parseMessage last cached, so calling this before parseMessage passes
        // null to GsonUtil.toJson2 and stores its result.
        return messageJson = GsonUtil.toJson2(parsedMessage);
    }

    public Object getParsedMessage() {
        return parsedMessage;
    }

    /** 修改时间 */
    public long getModifyTime() {
        return modifyTime;
    }

    /** 删除标记 */
    public long getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(long deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    /** 创建时间 */
    public long getCreateTime() {
        return createTime;
    }

    public PersonalChildDetail(String messageJson) {
        this();
        this.messageJson = messageJson;
    }

    /**
     * This constructor does not chain to this(), so createTime and modifyTime come from the row
     * rather than the clock.
     */
    public PersonalChildDetail(CursorWrapper cursorWrapper) {
        this.id = cursorWrapper.getLong("id");
        this.serverId = cursorWrapper.getLong("serverId");
        this.personalMessageId = cursorWrapper.getLong("personalMessageId");
        this.personalMessageServerId = cursorWrapper.getLong("personalMessageServerId");
        this.messageJson = cursorWrapper.getString("messageJson");
        this.modifyTime = cursorWrapper.getLong("modifyTime");
        this.deleteFlag = cursorWrapper.getLong("deleteFlag");
        this.createTime = cursorWrapper.getLong("createTime");
    }

    public PersonalResource getPersonalResource() {
        return mPersonalResource;
    }

    public void setPersonalResource(PersonalResource personalResource) {
        mPersonalResource = personalResource;
    }
}
