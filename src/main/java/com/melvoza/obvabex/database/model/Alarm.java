/*
 * Holds an alarm record together with its list of AlarmTime entries, using @SerializedName so Gson
 * reads and writes it under fixed JSON keys. Beside each plain accessor sit alias methods such as
 * getTitle, setRelation and getAlarmTimes that only delegate to the primary accessor, so both
 * names reach the same field. relationObject holds an untyped related item, and relation_type
 * gives its kind. The class also implements Serializable, and Java serialization carries the
 * nested AlarmTime list with it.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 类名称：Alarm
 * 类描述：闹钟Bean
 */
public class Alarm implements Serializable {
    /**
     * alarm表_id
     */
    @SerializedName("id")
    private int id;
    /**
     * alarm表服务端_id
     */
    @SerializedName("sID")
    private int sID;
    /**
     * alarm表主题
     */
    @SerializedName("subject")
    private String subject;
    /**
     * alarm表主要内容
     */
    @SerializedName("content")
    private String content;
    /**
     * alarm表提醒开关类型
     */
    @SerializedName("remind_switch")
    private int remind_switch;
    /**
     * alarm表提醒方式
     */
    @SerializedName("remind_type")
    private int remind_type;
    /**
     * alarm表创建时间
     */
    @SerializedName("createtime")
    private long createtime;
    /**
     * alarm表编辑数据的时间
     */
    @SerializedName("modifytime")
    private long modifytime;
    /**
     * alarm表是否执行提醒
     */
    @SerializedName("isexecuter")
    private int isexecuter;
    /**
     * alarm表所关联的对象
     */
    @SerializedName("relationObject")
    private Object relationObject;
    /**
     * alarm表relationObject所代表的类型
     */
    @SerializedName("relation_type")
    private int relation_type;

    /**
     * alarm表过期标识
     */
    @SerializedName("outdate")
    private int outdate;

    /**
     * alarm表的删除标识
     */
    @SerializedName("deleteFlag")
    private int deleteFlag;
    /**
     * alarm表的版本号
     */
    @SerializedName("version")
    private int version;

    /**
     * Nothing here initializes this list, so it stays null when a parsed document omits the key.
     */
    @SerializedName("listAlarmTimes")
    private List<AlarmTime> listAlarmTimes;


    public void setListAlarmTimes(List<AlarmTime> listAlarmTimes) {
        this.listAlarmTimes = listAlarmTimes;
    }

    /**
     * Delegates to setListAlarmTimes, which stores the caller's list reference as it is, so later
     * changes to that list show up in this alarm.
     */
    public void setAlarmTimes(List<AlarmTime> listAlarmTimes) {
        setListAlarmTimes(listAlarmTimes);
    }

    public void setModifytime(long modifytime) {
        this.modifytime = modifytime;
    }

    public void setOutdate(int outdate) {
        this.outdate = outdate;
    }

    /**
     * Accepts any object. If the alarm is later written with Java serialization, this value must
     * be Serializable, or writeObject fails with NotSerializableException. When Gson fills this
     * Object-typed field from JSON, a JSON object arrives as a generic map rather than a typed
     * bean, so readers use the relation type to interpret it.
     */
    public void setRelationObject(Object relationObject) {
        this.relationObject = relationObject;
    }

    /**
     * setRelation, setTitle, setCreateTime and the other aliases add no logic of their own, so a
     * change to a primary setter changes its alias too.
     */
    public void setRelation(Object relationObject) {
        setRelationObject(relationObject);
    }

    public void setRelationType(int relationType) {
        this.relation_type = relationType;
    }

    public void setRemindSwitch(int remindSwitch) {
        this.remind_switch = remindSwitch;
    }

    public void setRemindType(int remindType) {
        this.remind_type = remindType;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTitle(String subject) {
        setSubject(subject);
    }

    public void setVersion(int version) {
        this.version = version;
    }


    public void setSID(int sID) {
        this.sID = sID;
    }


    public String getContent() {
        return content;
    }

    public String getMessage() {
        return getContent();
    }

    public long getCreatetime() {
        return createtime;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the local id, not sID; the server id is read through getSID.
     */
    public int getAlarmId() {
        return getId();
    }

    public int getIsexecuter() {
        return isexecuter;
    }

    public List<AlarmTime> getListAlarmTimes() {
        return listAlarmTimes;
    }

    public List<AlarmTime> getAlarmTimes() {
        return getListAlarmTimes();
    }

    public long getModifytime() {
        return modifytime;
    }

    public int getOutdate() {
        return outdate;
    }

    public Object getRelationObject() {
        return relationObject;
    }

    /**
     * getRelationType and getRelation_type return the same value.
     */
    public int getRelationType() {
        return relation_type;
    }

    public int getRelation_type() {
        return getRelationType();
    }

    public int getRemindSwitch() {
        return remind_switch;
    }

    public int getRemindType() {
        return remind_type;
    }

    public String getSubject() {
        return subject;
    }

    public String getTitle() {
        return getSubject();
    }

    public int getVersion() {
        return version;
    }


    public int getSID() {
        return sID;
    }

    /**
     * Strings are wrapped in single quotes, so an empty subject prints as '' and a null one prints
     * as 'null'. The list part uses each AlarmTime's inherited Object.toString, since AlarmTime
     * defines none.
     */
    @Override
    public String toString() {
        return "Alarm{" +
                "id=" + id +
                ", sID=" + sID +
                ", subject='" + subject + '\'' +
                ", content='" + content + '\'' +
                ", remind_switch=" + remind_switch +
                ", remind_type=" + remind_type +
                ", createtime=" + createtime +
                ", modifytime=" + modifytime +
                ", isexecuter=" + isexecuter +
                ", relationObject=" + relationObject +
                ", relation_type=" + relation_type +
                ", outdate=" + outdate +
                ", deleteFlag=" + deleteFlag +
                ", version=" + version +
                ", listAlarmTimes=" + listAlarmTimes +
                '}';
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public void setCreateTime(long createtime) {
        setCreatetime(createtime);
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsexecuter(int isexecuter) {
        this.isexecuter = isexecuter;
    }
}
