/*
 * Holds one resource linked to a transcript and to an item, with local and server ids for itself,
 * the transcript and the item, plus a type, a client-side name and a server path. Like
 * EduProblemSetRes, it answers ScheduleMeta with clientName as the semester and serverPath as the
 * grade, and reports deletion from hdFlag alone. Gson maps the annotated fields, setters return
 * this, and equals and hashCode share the same nine fields so equal objects hash alike.
 */
package com.melvoza.obvabex.module.drawer.education.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

import categories.ScheduleMeta;

public class EduTranscriptRes implements Serializable, ScheduleMeta {

    /**
     * Leaves both parent server ids, hdFlag and deleteFlag at 0 for the chained setters to fill
     * in.
     */
    public EduTranscriptRes(int id, int serverId, int eduTranscriptId, int eduTranscriptItemId, int type, String clientName, String serverPath) {
        this.id = id;
        this.serverId = serverId;
        this.eduTranscriptId = eduTranscriptId;
        this.eduTranscriptItemId = eduTranscriptItemId;
        this.type = type;
        this.clientName = clientName;
        this.serverPath = serverPath;
    }

    @SerializedName("eduTranscriptId")
    private int eduTranscriptId;
    @SerializedName("eduTranscriptServerId")
    private int eduTranscriptServerId;

    @SerializedName("hdFlag")
    private int hdFlag;
    @SerializedName("type")
    private int type;
    @SerializedName("clientName")
    private String clientName;
    @SerializedName("serverPath")
    private String serverPath;

    /**
     * Local id of the parent item; eduTranscriptItemServerId below holds the matching server id,
     * alongside the transcript-level pair above.
     */
    @SerializedName("eduTranscriptItemId")
    private int eduTranscriptItemId;
    @SerializedName("eduTranscriptItemServerId")
    private int eduTranscriptItemServerId;

    /**
     * getClientName delegates here, so the ScheduleMeta semester and the client name are always
     * the same string.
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

    /**
     * A positive hdFlag, for example 1, means deleted, while 0 or a negative value does not;
     * deleteFlag plays no part here.
     */
    @Override
    public boolean isDeleted() {
        return hdFlag > 0;
    }
    public EduTranscriptRes setServerId(int serverId) {
        this.serverId = serverId;
        return this;
    }

    public EduTranscriptRes setServerPath(String serverPath) {
        this.serverPath = serverPath;
        return this;
    }

    public EduTranscriptRes setType(int type) {
        this.type = type;
        return this;
    }


    /**
     * Defaults every id to 0, both strings to null and type to 1 rather than 0.
     */
    public EduTranscriptRes() {
        this(0,0,0,0, 1, null, null);
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    /**
     * Requires the exact same class. hdFlag and deleteFlag are left out, so a resource and a copy
     * that differs only in those flags compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EduTranscriptRes that = (EduTranscriptRes) o;
        return id == that.id &&
                serverId == that.serverId &&
                eduTranscriptId == that.eduTranscriptId &&
                eduTranscriptItemId == that.eduTranscriptItemId &&
                eduTranscriptItemServerId == that.eduTranscriptItemServerId &&
                eduTranscriptServerId == that.eduTranscriptServerId &&
                type == that.type &&
                Objects.equals(clientName, that.clientName) &&
                Objects.equals(serverPath, that.serverPath);
    }

    public int getEduTranscriptId() {
        return eduTranscriptId;
    }

    /**
     * Hashes exactly the fields equals compares, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, serverId, eduTranscriptId, eduTranscriptItemId, eduTranscriptItemServerId, eduTranscriptServerId, type, clientName, serverPath);
    }

    public int getEduTranscriptItemId() {
        return eduTranscriptItemId;
    }

    public int getEduTranscriptItemServerId() {
        return eduTranscriptItemServerId;
    }

    public int getEduTranscriptServerId() {
        return eduTranscriptServerId;
    }

    public int getHdFlag() {
        return hdFlag;
    }

    public int getId() {
        return id;
    }

    public int getServerId() {
        return serverId;
    }

    public int getType() {
        return type;
    }

    public EduTranscriptRes setClientName(String clientName) {
        this.clientName = clientName;
        return this;
    }

    public EduTranscriptRes setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
        return this;
    }

    public EduTranscriptRes setEduTranscriptId(int eduTranscriptId) {
        this.eduTranscriptId = eduTranscriptId;
        return this;
    }

    public EduTranscriptRes setEduTranscriptItemId(int eduTranscriptItemId) {
        this.eduTranscriptItemId = eduTranscriptItemId;
        return this;
    }

    public EduTranscriptRes setEduTranscriptItemServerId(int eduTranscriptItemServerId) {
        this.eduTranscriptItemServerId = eduTranscriptItemServerId;
        return this;
    }

    public EduTranscriptRes setEduTranscriptServerId(int eduTranscriptServerId) {
        this.eduTranscriptServerId = eduTranscriptServerId;
        return this;
    }

    public EduTranscriptRes setHdFlag(int hdFlag) {
        this.hdFlag = hdFlag;
        return this;
    }

    public EduTranscriptRes setId(int id) {
        this.id = id;
        return this;
    }

    /**
     * Although declared after the methods, these are ordinary instance fields, written by the
     * constructor and the setters above and mapped by Gson like the others.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("serverId")
    private int serverId;
    @SerializedName("deleteFlag")
    private int deleteFlag;


}
