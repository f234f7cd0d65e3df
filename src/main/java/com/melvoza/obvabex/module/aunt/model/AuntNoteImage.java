/*
 * Describes one image attached to a note, with Gson-named fields. These cover the local and server
 * ids of the image and of its note, the client and server file names, pixel size, byte length,
 * times, location and an HD flag. toResource copies these fields into the camera module's Resource
 * type. A set of alias accessors forwards to the plainly named fields.
 */
package com.melvoza.obvabex.module.aunt.model;

import com.melvoza.obvabex.module.camera.model.Resource;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuntNoteImage implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("serverId")
    private int serverId;
    @SerializedName("auntNoteId")
    private int auntNoteId;
    @SerializedName("auntNoteServerId")
    private int auntNoteServerId;
    @SerializedName("deleteFlag")
    private int deleteFlag;
    @SerializedName("modifyTime")
    private long modifyTime;
    @SerializedName("serverFilename")
    private String serverFilename;
    @SerializedName("clientFilename")
    private String clientFilename;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("length")
    private long length;
    @SerializedName("createTime")
    private long createTime;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("address")
    private String address;
    /**
     * Defaults to 0, which isHd reads as not HD.
     */
    @SerializedName("hdFlag")
    private int hdFlag = 0;

    public void setAuntNoteServerId(int auntNoteServerId) {
        this.auntNoteServerId = auntNoteServerId;
    }

    public void setClientFilename(String clientFilename) {
        this.clientFilename = clientFilename;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setHdFlag(int hdFlag) {
        this.hdFlag = hdFlag;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setServerFilename(String serverFilename) {
        this.serverFilename = serverFilename;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Builds a fresh Resource on each call, with item type 1 and source type 4. The image id fills
     * both id and sourceId. auntNoteId, auntNoteServerId, deleteFlag and hdFlag are not copied, so
     * the HD state is absent from the result.
     */
    public Resource toResource() {
        Resource resource = new Resource();
        resource.setItemType(1);
        resource.setSourceType(4);
        resource.setId(getId());
        resource.setSourceId(getId());
        resource.setServerId(getServerId());
        resource.setClientFilename(getClientFilename());
        resource.setServerFilename(getServerFilename());
        resource.setWidth(getWidth());
        resource.setHeight(getHeight());
        resource.setLength(getLength());
        resource.setCreateTime(getCreateTime());
        resource.setModifyTime(getModifyTime());
        resource.setLongitude(getLongitude());
        resource.setLatitude(getLatitude());
        resource.setAddress(getAddress());
        return resource;
    }

    public String getAddress() {
        return address;
    }

    public int getAuntNoteId() {
        return auntNoteId;
    }

    public int getAuntNoteServerId() {
        return auntNoteServerId;
    }

    public String getClientFilename() {
        return clientFilename;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public int getHdFlag() {
        return hdFlag;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public long getLength() {
        return length;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getServerFilename() {
        return serverFilename;
    }

    public int getServerId() {
        return serverId;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Any positive flag counts as HD; 0 and negative values don't.
     */
    public boolean isHd() {
        return hdFlag > 0;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAuntNoteId(int auntNoteId) {
        this.auntNoteId = auntNoteId;
    }

    /**
     * setNoteId and setNoteServerId forward to the auntNote setters.
     */
    public void setNoteId(int noteId) {
        setAuntNoteId(noteId);
    }

    public void setNoteServerId(int noteServerId) {
        setAuntNoteServerId(noteServerId);
    }

    /**
     * Stores the name as clientFilename, which getPath and getClientFilename return.
     */
    public void setFileName(String fileName) {
        setClientFilename(fileName);
    }

    /**
     * Writes serverFilename, not clientFilename, so a path set here is read back by getServerPath
     * and getServerFilename.
     */
    public void setFilePath(String filePath) {
        setServerFilename(filePath);
    }

    /**
     * Alias for setLength; the file size is kept in the length field.
     */
    public void setFileSize(long fileSize) {
        setLength(fileSize);
    }

    /**
     * Returns the client file name, not the server one.
     */
    public String getPath() {
        return getClientFilename();
    }

    public String getServerPath() {
        return getServerFilename();
    }
}
