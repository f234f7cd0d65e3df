/*
 * Describes one file attached to a personal record or to one of its detail rows: local and server
 * file names, image size, file length, location, a delete flag and timestamps. Objects come either
 * from a database row through the CursorWrapper constructor or from an image file through the
 * fromFilename chain. That chain resolves the file under FileUtils.getResourceDir, reads its
 * dimensions through ImageUtils and builds a server path under FileUtils.getImagesDatePath. An
 * object built from a file gets its detail id from the caller, while its record ids and server id
 * stay 0.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.util.CursorWrapper;

import android.graphics.BitmapFactory;

import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.utils.ui.ImageUtils;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;

//个人信息记录的资源
public class PersonalResource  implements Serializable {
    @SerializedName("id")
    private long id;

    @SerializedName("serverId")
    private long serverId;//资源服务器id

    /**
     * JSON and the database name this id differently: Gson reads and writes the key "auntNoteId",
     * while the cursor constructor reads the column "personalMessageId". The server id below
     * follows the same split.
     */
    @SerializedName("auntNoteId")
    private long personalMessageId;//记录id

    @SerializedName("auntNoteServerId")
    private long personalMessageServerId;//记录服务器id

    @SerializedName("clientFilename")
    private String clientFilename;//资源文件名（本地）

    @SerializedName("serverFilename")
    private String serverFilename;//服务器上的文件路径

    @SerializedName("personalChildDetailId")
    private long personalChildDetailId;

    @SerializedName("personalChildDetailServerId")
    private long personalChildDetailServerId;

    @SerializedName("resourceType")
    private int resourceType;//资源类型，1为图片

    /**
     * fromImageFile takes width and height from the image itself; the cursor constructor takes
     * them from the row.
     */
    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    @SerializedName("length")
    private long length;//文件长度

    @SerializedName("longitude")
    private double longitude;//经度

    @SerializedName("latitude")
    private double latitude;//纬度

    @SerializedName("address")
    private String address;//地址

    @SerializedName("deleteFlag")
    private int deleteFlag;//删除标志

    @SerializedName("createTime")
    private long createTime
            ;//资源创建时间

    @SerializedName("modifyTime")
    private long modifyTime;//资源修改时间

    public String getAddress() {
        return address;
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

    public int getHeight() {
        return height;
    }

    public long getId() {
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

    public long getPersonalChildDetailId() {
        return personalChildDetailId;
    }

    public long getPersonalChildDetailServerId() {
        return personalChildDetailServerId;
    }

    public long getPersonalMessageId() {
        return personalMessageId;
    }

    public long getPersonalMessageServerId() {
        return personalMessageServerId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getServerFilename() {
        return serverFilename;
    }

    public long getServerId() {
        return serverId;
    }

    public int getWidth() {
        return width;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPersonalChildDetailId(long personalChildDetailId) {
        this.personalChildDetailId = personalChildDetailId;
    }

    public void setPersonalChildDetailServerId(long personalChildDetailServerId) {
        this.personalChildDetailServerId = personalChildDetailServerId;
    }

    public void setPersonalMessageId(long personalMessageId) {
        this.personalMessageId = personalMessageId;
    }

    public void setPersonalMessageServerId(long personalMessageServerId) {
        this.personalMessageServerId = personalMessageServerId;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {

        return super.clone();
    }

    /**
     * Unlike the no-arg constructor, this does not stamp the clock; createTime and modifyTime come
     * from the row.
     */
    public PersonalResource(CursorWrapper cursorWrapper) {
        id = cursorWrapper.getLong("id");
        serverId = cursorWrapper.getLong("serverId");
        personalMessageId = cursorWrapper.getLong("personalMessageId");
        personalMessageServerId = cursorWrapper.getLong("personalMessageServerId");
        clientFilename = cursorWrapper.getString("clientFilename");
        serverFilename = cursorWrapper.getString("serverFilename");
        personalChildDetailId = cursorWrapper.getLong("personalChildDetailId");
        personalChildDetailServerId = cursorWrapper.getLong("personalChildDetailServerId");
        resourceType = cursorWrapper.getInt("resourceType");
        width = cursorWrapper.getInt("width");
        height = cursorWrapper.getInt("height");
        length = cursorWrapper.getLong("length");

        longitude = cursorWrapper.getDouble("longitude");
        latitude = cursorWrapper.getDouble("latitude");

        deleteFlag = cursorWrapper.getInt("deleteFlag");
        createTime = cursorWrapper.getLong("createTime");
        modifyTime = cursorWrapper.getLong("modifyTime");
    }

    /**
     * Shortcut for a picture attached to the record itself, using detail id 0 and resource type 1.
     */
    public static PersonalResource fromFilename(String fileName) {
        return fromFilenameInDetail(fileName, 0);
    }

    /**
     * The int detailId widens to long when passed on; the resource type is fixed at 1, so this
     * path always builds a picture.
     */
    public static PersonalResource fromFilenameInDetail(String fileName, int detailId) {
        int resourceType = 1;//只有图片
        return fromImageFile(fileName, detailId, resourceType);
    }

    /**
     * For resource type 1 this sets the detail id, type, client filename, server path, pixel size
     * from ImageUtils.getImageOptions, byte length and a fresh modifyTime. For any other type it
     * returns an object with only the constructor's two timestamps set and all ids 0. Example:
     * fromFilename("a.jpg") yields personalChildDetailId 0, resourceType 1, clientFilename "a.jpg"
     * and serverFilename equal to getImagesDatePath() plus the separator plus "a.jpg".
     */
    public static PersonalResource fromImageFile(String fileName, long detailId, int resourceType) {
        PersonalResource att = new PersonalResource();
        if (resourceType == 1) {
            // The local file is looked up by bare file name under the resource directory;
            // File.length() below returns 0 when the file does not exist.
            File file = new File(FileUtils.getResourceDir() + File.separator + fileName);
            att.personalChildDetailId = detailId;
            att.resourceType = resourceType;
            att.clientFilename = fileName;
            att.serverFilename = FileUtils.getImagesDatePath() + File.separator + fileName;
            BitmapFactory.Options size = ImageUtils.getImageOptions(file.getAbsolutePath());
            att.width = size.outWidth;
            att.height = size.outHeight;
            att.length = file.length();
            // modifyTime is read again after the file is inspected, so it can be later than
            // createTime; personalMessageId and the server ids remain 0 for the caller to set.
            att.modifyTime = System.currentTimeMillis();
        }
        return att;
    }

    /**
     * Both stamps use the current clock; fromImageFile later overwrites modifyTime.
     */
    public PersonalResource() {
        createTime = System.currentTimeMillis();
        modifyTime = System.currentTimeMillis();
    }
}
