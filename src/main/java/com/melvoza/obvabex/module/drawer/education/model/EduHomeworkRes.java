/*
 * Describes one file attached to an EduHomeworkItem: ids for itself and its parent item, a type
 * code, a client-side name, a server path and two flags. The ScheduleMeta methods expose these
 * fields under the interface's names: getGrade returns serverPath, getSemester returns clientName
 * and isDeleted reads hdFlag. getServerPath and getClientName delegate to them. Setters return
 * this for chaining.
 */
package com.melvoza.obvabex.module.drawer.education.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

import categories.ScheduleMeta;

public class EduHomeworkRes implements Serializable, ScheduleMeta {
    @SerializedName("id")
    private int id;
    @SerializedName("serverId")
    private int serverId;
    @SerializedName("eduHomeworkItemId")
    private int eduHomeworkItemId;
    @SerializedName("eduHomeworkItemServerId")
    private int eduHomeworkItemServerId;
    /**
     * The no-argument constructor sets this to 1; the other constructor takes it from the caller.
     */
    @SerializedName("type")
    private int type;
    /**
     * isDeleted reports true for any positive value; 0 and negative values read as not deleted.
     */
    @SerializedName("hdFlag")
    private int hdFlag = 0;
    @SerializedName("deleteFlag")
    private int deleteFlag;
    @SerializedName("clientName")
    private String clientName;
    @SerializedName("serverPath")
    private String serverPath;
    public EduHomeworkRes() {
        this(0, 0, 0, 1, null, null);
    }

    /**
     * eduHomeworkItemServerId and deleteFlag are not parameters and start at 0; hdFlag keeps its
     * initializer of 0.
     */
    public EduHomeworkRes(int id, int serverId, int eduHomeworkItemId, int type, String clientName, String serverPath) {
        this.id = id;
        this.serverId = serverId;
        this.eduHomeworkItemId = eduHomeworkItemId;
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
        EduHomeworkRes res = (EduHomeworkRes) o;
        // Compares every field except hdFlag, so copies that differ only in that flag are equal
        // and, since hashCode uses the same fields, hash alike. EduHomeworkItem.equals compares
        // its resource lists element by element through this method.
        return this.id == res.id &&
                this.serverId == res.serverId &&
                this.eduHomeworkItemId == res.eduHomeworkItemId &&
                this.eduHomeworkItemServerId == res.eduHomeworkItemServerId &&
                this.type == res.type &&
                this.deleteFlag == res.deleteFlag &&
                Objects.equals(this.clientName, res.clientName) &&
                Objects.equals(this.serverPath, res.serverPath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, serverId, eduHomeworkItemId, eduHomeworkItemServerId, type, deleteFlag, clientName, serverPath);
    }

    public int getEduHomeworkItemId() {
        return eduHomeworkItemId;
    }

    public int getEduHomeworkItemServerId() {
        return eduHomeworkItemServerId;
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

    public EduHomeworkRes setClientName(String clientName) {
        this.clientName = clientName;
        return this;
    }

    public EduHomeworkRes setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
        return this;
    }

    public EduHomeworkRes setEduHomeworkItemId(int eduHomeworkItemId) {
        this.eduHomeworkItemId = eduHomeworkItemId;
        return this;
    }

    public EduHomeworkRes setEduHomeworkItemServerId(int eduHomeworkItemServerId) {
        this.eduHomeworkItemServerId = eduHomeworkItemServerId;
        return this;
    }

    public EduHomeworkRes setHdFlag(int hdFlag) {
        this.hdFlag = hdFlag;
        return this;
    }

    public EduHomeworkRes setId(int id) {
        this.id = id;
        return this;
    }

    public EduHomeworkRes setServerId(int serverId) {
        this.serverId = serverId;
        return this;
    }

    public EduHomeworkRes setServerPath(String serverPath) {
        this.serverPath = serverPath;
        return this;
    }

    public EduHomeworkRes setType(int type) {
        this.type = type;
        return this;
    }
}
