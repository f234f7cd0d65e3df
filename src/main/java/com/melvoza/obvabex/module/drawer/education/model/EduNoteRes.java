/*
 * Describes one file attached to an EduNote, shaped like the homework attachment: ids for itself
 * and its note, a type code, a client name, a server path and two flags. getGrade returns
 * serverPath, getSemester returns clientName, and isDeleted is true when hdFlag is positive;
 * getServerPath and getClientName delegate to them. Setters return this for chaining.
 */
package com.melvoza.obvabex.module.drawer.education.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

import categories.ScheduleMeta;

public class EduNoteRes implements ScheduleMeta, Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("serverId")
    private int serverId;
    @SerializedName("eduNoteId")
    private int eduNoteId;
    @SerializedName("eduNoteServerId")
    private int eduNoteServerId;
    /**
     * Set to 1 by the no-argument constructor.
     */
    @SerializedName("type")
    private int type;
    /**
     * isDeleted reports true for any positive value.
     */
    @SerializedName("hdFlag")
    private int hdFlag = 0;
    @SerializedName("deleteFlag")
    private int deleteFlag;
    @SerializedName("clientName")
    private String clientName;
    @SerializedName("serverPath")
    private String serverPath;
    public EduNoteRes() {
        this(0, 0, 0, 1, null, null);
    }

    /**
     * eduNoteServerId and deleteFlag are not parameters and start at 0; hdFlag keeps its
     * initializer of 0.
     */
    public EduNoteRes(int id, int serverId, int eduNoteId, int type, String clientName, String serverPath) {
        this.id = id;
        this.serverId = serverId;
        this.eduNoteId = eduNoteId;
        this.type = type;
        this.clientName = clientName;
        this.serverPath = serverPath;
    }

    @Override
    public String getGrade() {
        return serverPath;
    }

    public String getServerPath() {
        return getGrade();
    }

    @Override
    public boolean isDeleted() {
        return hdFlag > 0;
    }

    @Override
    public String getSemester() {
        return clientName;
    }

    public String getClientName() {
        return getSemester();
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EduNoteRes res = (EduNoteRes) o;
        // Compares ids, parent ids, type, client name and server path. Neither hdFlag nor
        // deleteFlag is compared, so attachments that differ only in those flags are equal and,
        // matching hashCode, hash alike. EduNote.equals compares its resource lists element by
        // element through this method.
        return this.id == res.id &&
                this.serverId == res.serverId &&
                this.eduNoteId == res.eduNoteId &&
                this.type == res.type &&
                this.eduNoteServerId == res.eduNoteServerId &&
                Objects.equals(this.clientName, res.clientName) &&
                Objects.equals(this.serverPath, res.serverPath);
    }

    public int getEduNoteId() {
        return eduNoteId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, serverId, eduNoteId, type, eduNoteServerId, clientName, serverPath);
    }

    public int getEduNoteServerId() {
        return eduNoteServerId;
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

    public EduNoteRes setClientName(String clientName) {
        this.clientName = clientName;
        return this;
    }

    public EduNoteRes setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
        return this;
    }

    public EduNoteRes setEduNoteId(int eduNoteId) {
        this.eduNoteId = eduNoteId;
        return this;
    }

    public EduNoteRes setEduNoteServerId(int eduNoteServerId) {
        this.eduNoteServerId = eduNoteServerId;
        return this;
    }

    public EduNoteRes setHdFlag(int hdFlag) {
        this.hdFlag = hdFlag;
        return this;
    }

    public EduNoteRes setId(int id) {
        this.id = id;
        return this;
    }

    public EduNoteRes setServerId(int serverId) {
        this.serverId = serverId;
        return this;
    }

    public EduNoteRes setServerPath(String serverPath) {
        this.serverPath = serverPath;
        return this;
    }

    public EduNoteRes setType(int type) {
        this.type = type;
        return this;
    }
}
