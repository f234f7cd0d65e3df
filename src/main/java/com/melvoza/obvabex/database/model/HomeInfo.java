/*
 * Holds one home-screen message whose infoType also serves as its row type. As a MultiItemEntity
 * it reports that type through getItemType, so a multi-type list adapter can pick a layout for
 * each message. Gson fills the fields from their JSON keys, the message payload is an untyped
 * Object, and itemChecked keeps per-row selection.
 */
package com.melvoza.obvabex.database.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>
 * 首页消息
 */
public class HomeInfo implements Serializable, MultiItemEntity {

    /**
     * 消息类型
     */
    @SerializedName("infoType")
    private byte infoType;
    /**
     * 消息内容
     */
    @SerializedName("message")
    private Object message;
    /**
     * ID
     */
    @SerializedName("id")
    private int id;
    /**
     * 服务器消息ID
     */
    @SerializedName("sID")
    private int sID;

    /**
     * 消息ID
     */
    @SerializedName("messageID")
    private int messageID;
    /**
     * 删除标识
     */
    @SerializedName("deleteFlag")
    private byte deleteFlag;
    /**
     * 插入时间
     */
    @SerializedName("insertTime")
    private long insertTime;

    /**
     * item是否选中
     */
    @SerializedName("itemChecked")
    private boolean itemChecked;

    /**
     * transient keeps this out of Java serialization and out of Gson's default mapping; after Java
     * deserialization it is null, not "", because field initializers are not rerun.
     */
    public transient String text = "";

    public int getId() {
        return id;
    }

    public byte getInfoType() {
        return infoType;
    }

    public Object getMessage() {
        return message;
    }

    public int getMessageID() {
        return messageID;
    }

    public boolean isItemChecked() {
        return itemChecked;
    }

    /**
     * The signed byte widens to int, so item types lie in -128..127; infoType 3 yields item type
     * 3.
     */
    @Override
    public int getItemType() {
        return infoType;
    }

    public void setInfoType(byte infoType) {
        this.infoType = infoType;
    }

    public void setItemChecked(boolean itemChecked) {
        this.itemChecked = itemChecked;
    }

    /**
     * Any object is accepted, but Java-serializing this HomeInfo throws NotSerializableException
     * when the message is not Serializable.
     */
    public void setMessage(Object message) {
        this.message = message;
    }

    public void setMessageID(int messageID) {
        this.messageID = messageID;
    }
}
