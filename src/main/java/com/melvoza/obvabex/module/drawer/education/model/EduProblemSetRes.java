/*
 * Holds one resource attached to a problem set: local and server ids for itself and its parent
 * set, a type, a client-side name and a server path, all read and written by Gson under the names
 * in each @SerializedName. It meets the ScheduleMeta contract by mapping getSemester to clientName
 * and getGrade to serverPath. Deletion is reported from hdFlag, while deleteFlag is kept as a
 * separate field. Setters return this so several fields can be set in one chain, and equals and
 * hashCode read the same eight fields so equal objects hash alike.
 */
package com.melvoza.obvabex.module.drawer.education.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

import categories.ScheduleMeta;

public class EduProblemSetRes implements Serializable, ScheduleMeta {
    /**
     * Leaves eduProblemSetServerId, hdFlag and deleteFlag at 0; set them through the chained
     * setters after construction.
     */
    public EduProblemSetRes(int id, int serverId, int eduProblemSetId, int type, String clientName, String serverPath) {
        this.id = id;
        this.serverId = serverId;
        this.eduProblemSetId = eduProblemSetId;
        this.type = type;
        this.clientName = clientName;
        this.serverPath = serverPath;
    }

    /**
     * Local id of the owning problem set; eduProblemSetServerId below is its server-side
     * counterpart and is filled only through its setter.
     */
    @SerializedName("eduProblemSetId")
    private int eduProblemSetId;
    @SerializedName("eduProblemSetServerId")
    private int eduProblemSetServerId;

    /**
     * The ScheduleMeta name getter is answered with clientName, and getClientName delegates back
     * here, so both always return the same value.
     */
    @Override
    public String getSemester() {
        return clientName;
    }

    public String getClientName() {
        return getSemester();
    }

    @Override
    public String getGrade() {
        return serverPath;
    }

    public String getServerPath() {
        return getGrade();
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    /**
     * Only hdFlag decides this: any positive value, such as 1, counts as deleted, while 0 or a
     * negative value does not, whatever deleteFlag holds.
     */
    @Override
    public boolean isDeleted() {
        return hdFlag > 0;
    }

    /**
     * Requires the exact same class, so a subclass instance never equals an EduProblemSetRes;
     * hdFlag is not among the compared fields, so two objects differing only in it compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EduProblemSetRes that = (EduProblemSetRes) o;
        return id == that.id &&
                serverId == that.serverId &&
                eduProblemSetId == that.eduProblemSetId &&
                type == that.type &&
                eduProblemSetServerId == that.eduProblemSetServerId &&
                deleteFlag == that.deleteFlag &&
                Objects.equals(clientName, that.clientName) &&
                Objects.equals(serverPath, that.serverPath);
    }

    public int getEduProblemSetId() {
        return eduProblemSetId;
    }

    /**
     * Hashes exactly the fields equals compares, so equal objects land in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, serverId, eduProblemSetId, type, eduProblemSetServerId, clientName, serverPath, deleteFlag);
    }

    public int getEduProblemSetServerId() {
        return eduProblemSetServerId;
    }

    @SerializedName("id")
    private int id;
    @SerializedName("serverId")
    private int serverId;
    @SerializedName("hdFlag")
    private int hdFlag;
    @SerializedName("type")
    private int type;
    @SerializedName("clientName")
    private String clientName;
    @SerializedName("serverPath")
    private String serverPath;

    @SerializedName("deleteFlag")
    private int deleteFlag;

    public int getId() {
        return id;
    }

    public int getServerId() {
        return serverId;
    }

    public int getHdFlag() {
        return hdFlag;
    }

    public int getType() {
        return type;
    }

    public EduProblemSetRes setClientName(String clientName) {
        this.clientName = clientName;
        return this;
    }

    public EduProblemSetRes setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
        return this;
    }

    public EduProblemSetRes setEduProblemSetId(int eduProblemSetId) {
        this.eduProblemSetId = eduProblemSetId;
        return this;
    }

    public EduProblemSetRes setEduProblemSetServerId(int eduProblemSetServerId) {
        this.eduProblemSetServerId = eduProblemSetServerId;
        return this;
    }

    public EduProblemSetRes setHdFlag(int hdFlag) {
        this.hdFlag = hdFlag;
        return this;
    }

    public EduProblemSetRes setId(int id) {
        this.id = id;
        return this;
    }

    public EduProblemSetRes setServerId(int serverId) {
        this.serverId = serverId;
        return this;
    }

    public EduProblemSetRes setServerPath(String serverPath) {
        this.serverPath = serverPath;
        return this;
    }

    public EduProblemSetRes setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Starts with every id at 0, both strings null and type 1 rather than 0.
     */
    public EduProblemSetRes() {
        this(0, 0, 0, 1, null, null);
    }
}
