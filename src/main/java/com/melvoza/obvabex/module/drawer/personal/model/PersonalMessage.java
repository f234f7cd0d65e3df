/*
 * Represents one personal record: its classification, a JSON text body, its child detail rows and
 * its picture resources, along with local and server ids and timestamps. One constructor rebuilds
 * the scalar columns from a database row via CursorWrapper and then asks SyncMapDao whether the
 * row has a sync-map entry. The no-arg constructor instead stamps both times from the clock and
 * starts an empty resource list. isPendingUpload combines that sync flag with the server id to
 * decide whether the record still has to be sent, and three methods are aliases of other
 * accessors.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.util.CursorWrapper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.database.dao.SyncMapDao;

public class PersonalMessage implements Serializable {

    /**
     * Transient, so neither Java serialization nor default Gson carries it; a record rebuilt from
     * JSON or a stream has it false, and isPendingUpload then depends on serverId alone.
     */
    private transient boolean needsSync;//是否需要同步

    /**
     * Starts at 1 for records made with the no-arg constructor; the cursor constructor overwrites
     * it from the row.
     */
    @SerializedName("hasUpdateToMibeTix")
    private int hasUpdateToMibeTix = 1;//hasUpdateToMibeTix 是否更新闪记账

    @SerializedName("id")
    private int id;

    /**
     * Stays 0 until a value is assigned from elsewhere; isPendingUpload counts any value of 0 or
     * below as not yet uploaded.
     */
    @SerializedName("serverId")
    private long serverId;

    @SerializedName("personalClassificationId")
    private long personalClassificationId;//分类id

    @SerializedName("personalClassificationServerId")
    private long personalClassificationServerId;//分类服务器id

    @SerializedName("messageJson")
    private String messageJson;//记录json文本

    @SerializedName("createTime")
    private long createTime
            ;//记录创建时间

    @SerializedName("modifyTime")
    private long modifyTime;//记录修改时间

    @SerializedName("earlyReminderCount")
    private int earlyReminderCount;

    /**
     * The cursor constructor leaves this and the two lists below null; callers attach them
     * afterwards through the setters.
     */
    @SerializedName("personalClassification")
    private PersonalClassification personalClassification;

    @SerializedName("personalResources")
    private List<PersonalResource> personalResources;

    @SerializedName("personalChildDetails")
    private List<PersonalChildDetail> personalChildDetails;

    /**
     * All pictures of the record, its rows' included (as loaded); personalResources holds only the
     * record's own. It has no SerializedName and is not transient, so Gson uses the key "resourceList".
     */
    private List<PersonalResource> resourceList;

    public int getId() {
        return id;
    }

    public PersonalClassification getPersonalClassification() {
        return personalClassification;
    }

    public List<PersonalChildDetail> getPersonalChildDetails() {
        return personalChildDetails;
    }

    public List<PersonalResource> getPersonalResources() {
        return personalResources;
    }

    public String getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(String messageJson) {
        this.messageJson = messageJson;
    }

    public PersonalMessage(CursorWrapper cursorWrapper) {
        id = cursorWrapper.getInt("id");
        serverId = cursorWrapper.getLong("serverId");
        personalClassificationId = cursorWrapper.getLong("personalClassificationId");
        personalClassificationServerId = cursorWrapper.getLong("personalClassificationServerId");
        messageJson = cursorWrapper.getString("messageJson");
        modifyTime = cursorWrapper.getLong("modifyTime");
        earlyReminderCount = cursorWrapper.getInt("earlyReminderCount");
        hasUpdateToMibeTix = cursorWrapper.getInt("hasUpdateToMibeTix");
        modifyTime = cursorWrapper.getLong("modifyTime");
        createTime = cursorWrapper.getLong("createTime");
        // Runs after id is read because getId() is the lookup key; placed earlier it would look up
        // id 0. The result of existsByCid for the name "PersonalMessage" and this id becomes
        // needsSync.
        SyncMapDao dao = new SyncMapDao();
        setNeedsSync(dao.existsByCid("PersonalMessage", getId()));
    }

    public int getHasUpdateToMibeTix() {
        return hasUpdateToMibeTix;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public int getEarlyReminderCount() {
        return earlyReminderCount;
    }

    public long getPersonalClassificationId() {
        return personalClassificationId;
    }

    public long getServerId() {
        return serverId;
    }

    public long getPersonalClassificationServerId() {
        return personalClassificationServerId;
    }

    /**
     * True when a sync-map entry exists or the server id is 0 or negative. Examples: serverId 0
     * with needsSync false gives true; serverId 42 with needsSync false gives false; serverId 42
     * with needsSync true gives true.
     */
    public boolean isPendingUpload() {
        return needsSync || serverId <= 0;
    }

    public void setNeedsSync(boolean needsSync) {
        this.needsSync = needsSync;
    }

    public void setPersonalChildDetails(List<PersonalChildDetail> personalChildDetails) {
        this.personalChildDetails = personalChildDetails;
    }

    public void setPersonalClassification(PersonalClassification personalClassification) {
        this.personalClassification = personalClassification;
    }

    public void setPersonalClassificationId(long personalClassificationId) {
        this.personalClassificationId = personalClassificationId;
    }

    public void setPersonalClassificationServerId(long personalClassificationServerId) {
        this.personalClassificationServerId = personalClassificationServerId;
    }

    public void setPersonalResources(List<PersonalResource> personalResources) {
        this.personalResources = personalResources;
    }

    /**
     * The two times come from separate System.currentTimeMillis calls, so they can differ by a
     * millisecond. personalResources starts empty rather than null, but personalChildDetails and
     * resourceList stay null.
     */
    public PersonalMessage() {
        createTime = System.currentTimeMillis();
        modifyTime = System.currentTimeMillis();
        personalResources = new ArrayList<>();
    }

    public void setResourceList(List<PersonalResource> resourceList) {
        this.resourceList = resourceList;
    }

    public List<PersonalResource> getResourceList() {
        return resourceList;
    }

    public void setEarlyReminderCount(int earlyReminderCount) {
        this.earlyReminderCount = earlyReminderCount;
    }

    public void setHasUpdateToMibeTix(int hasUpdateToMibeTix) {
        this.hasUpdateToMibeTix = hasUpdateToMibeTix;
    }

    public void setId(int id) {
        this.id = id;
    }


    /**
     * No other setter touches modifyTime, so changing the content or links leaves it as it was
     * until this is called.
     */
    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * Alias of getPersonalClassification; both return the same field.
     */
    public PersonalClassification getClassification() {
        return personalClassification;
    }

    /**
     * Alias of getPersonalResources; it returns the record's own list, not resourceList.
     */
    public List<PersonalResource> getResources() {
        return personalResources;
    }

    /**
     * Same effect as setMessageJson: both write messageJson.
     */
    public void setContent(String messageJson) {
        this.messageJson = messageJson;
    }
}
