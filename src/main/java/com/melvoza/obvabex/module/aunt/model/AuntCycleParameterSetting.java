/*
 * Holds one set of cycle settings with its local and server ids, serialized by Gson under the
 * annotated names plus the inherited sync fields. The timeline is kept twice, as the raw
 * auntTimeSpeedJson string and as timeSpeedList, and nothing in this class converts one into the
 * other, so callers must keep them in step. clone gives a shallow copy, and equals compares only
 * the setting values, not bookkeeping fields.
 */
package com.melvoza.obvabex.module.aunt.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AuntCycleParameterSetting extends AuntBaseModel implements Cloneable {

    @SerializedName("id")
    private int id;
    @SerializedName("serverId")
    private int serverId;
    @SerializedName("deleteFlag")
    private int deleteFlag;
    @SerializedName("createTime")
    private long createTime;
    @SerializedName("modifyTime")
    private long modifyTime;
    @SerializedName("periodLength")
    private int periodLength;
    @SerializedName("periodCycle")
    private int periodCycle;
    @SerializedName("hasOpen")
    private int hasOpen;
    /**
     * Raw JSON text of the timeline. equals compares it as a plain string, so differently
     * formatted but equivalent JSON counts as a change.
     */
    @SerializedName("auntTimeSpeedJson")
    private String auntTimeSpeedJson;
    @SerializedName("homeShowAuntTipTimeTypeJson")
    private String homeShowAuntTipTimeTypeJson;
    @SerializedName("ovulationAdvanceTipDays")
    private int ovulationAdvanceTipDays;
    @SerializedName("mensesAdvanceTipDays")
    private int mensesAdvanceTipDays;

    private List<AuntTimeSpeed> timeSpeedList;

    public void setHasOpen(int hasOpen) {
        this.hasOpen = hasOpen;
    }

    public void setHomeShowAuntTipTimeTypeJson(String homeShowAuntTipTimeTypeJson) {
        this.homeShowAuntTipTimeTypeJson = homeShowAuntTipTimeTypeJson;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMensesAdvanceTipDays(int mensesAdvanceTipDays) {
        this.mensesAdvanceTipDays = mensesAdvanceTipDays;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setOvulationAdvanceTipDays(int ovulationAdvanceTipDays) {
        this.ovulationAdvanceTipDays = ovulationAdvanceTipDays;
    }

    public void setPeriodCycle(int periodCycle) {
        this.periodCycle = periodCycle;
    }

    public void setPeriodLength(int periodLength) {
        this.periodLength = periodLength;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        // Compares the open flag, id, cycle, length, both JSON strings (where null equals only
        // null) and the two advance-tip day counts. serverId, deleteFlag, the timestamps, the sync
        // fields and timeSpeedList are ignored, so two copies that differ only in modifyTime are
        // equal.
        if (o instanceof AuntCycleParameterSetting) {
            AuntCycleParameterSetting setting = (AuntCycleParameterSetting) o;
            if (setting.getHasOpen() == this.hasOpen
                    && setting.getId() == this.id
                    && setting.getPeriodCycle() == this.periodCycle
                    && setting.getPeriodLength() == this.periodLength
                    && (setting.getAuntTimeSpeedJson() == null ? this.auntTimeSpeedJson == null
                            : setting.getAuntTimeSpeedJson().equals(this.auntTimeSpeedJson))
                    && (setting.getHomeShowAuntTipTimeTypeJson() == null ? this.homeShowAuntTipTimeTypeJson == null
                            : setting.getHomeShowAuntTipTimeTypeJson().equals(this.homeShowAuntTipTimeTypeJson))
                    && setting.getOvulationAdvanceTipDays() == this.ovulationAdvanceTipDays
                    && setting.getMensesAdvanceTipDays() == this.mensesAdvanceTipDays) {
                return true;
            }
        }
        return false;
    }

    public String getAuntTimeSpeedJson() {
        return auntTimeSpeedJson;
    }

    public List<AuntTimeSpeed> getTimeSpeedList() {
        return timeSpeedList;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public int getHasOpen() {
        return hasOpen;
    }

    public String getHomeShowAuntTipTimeTypeJson() {
        return homeShowAuntTipTimeTypeJson;
    }

    public int getId() {
        return id;
    }

    public int getMensesAdvanceTipDays() {
        return mensesAdvanceTipDays;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public int getOvulationAdvanceTipDays() {
        return ovulationAdvanceTipDays;
    }

    public int getPeriodCycle() {
        return periodCycle;
    }

    public int getPeriodLength() {
        return periodLength;
    }

    public int getServerId() {
        return serverId;
    }

    public void setAuntTimeSpeedJson(String auntTimeSpeedJson) {
        this.auntTimeSpeedJson = auntTimeSpeedJson;
    }

    public void setTimeSpeedList(List<AuntTimeSpeed> timeSpeedList) {
        this.timeSpeedList = timeSpeedList;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Alias of getHomeShowAuntTipTimeTypeJson.
     */
    public String getTipFlags() {
        return homeShowAuntTipTimeTypeJson;
    }

    /**
     * getTimeSpeeds and getAuntTimeSpeedList both return the same list reference as
     * getTimeSpeedList.
     */
    public List<AuntTimeSpeed> getTimeSpeeds() {
        return timeSpeedList;
    }

    public List<AuntTimeSpeed> getAuntTimeSpeedList() {
        return timeSpeedList;
    }
}
