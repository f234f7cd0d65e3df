/*
 * Describes one picture record for the album: Gson maps it to and from JSON through the serialized
 * names, and the Cursor constructor fills it from a database row. Several alias methods (setName,
 * setPath, setImagePath, setSourceId, setSourceType, setCreateTime, getName, getType) forward to
 * the main accessors, so both names read or write the same field. equals and hashCode cover the
 * same field set. That set includes realPath, which is not a column, but leaves out resourceType,
 * documentName, hdFlag and the coordinates.
 */
package com.melvoza.obvabex.database.model;

import android.database.Cursor;

import com.amap.api.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhotoAlbum implements Serializable{

    @SerializedName("id")
    private int id;//记录的唯一递增id
    @SerializedName("photoId")
    private int photoId;//如果是笔记里的图片，则保存笔记的id
    /**
     * Stored as a byte. getPhotoTypeName maps the codes 1 to 7 to labels and returns null for
     * anything else, including 0.
     */
    @SerializedName("photoType")
    private byte photoType;// 0 未知、1 笔记 、2 日记、3 快帐、4 周期 、5 素材、6系统资源 、7 个人，
    //如果是和手机相册同步同步的图片，值为7
    @SerializedName("serverPath")
    private String serverPath;//保存在服务器上的文件名
    @SerializedName("photoPath")
    private String photoPath;//保存在手机上的图片url，
    // 如果是同步手机相册的图片，则保存手机相册里图片的Media ID（一个唯一编号）。其他类型的时候保存的是笔记图片的地址。
    @SerializedName("userId")
    private int userId;
    @SerializedName("DeleteFlag")
    private byte DeleteFlag;//用户删除是1，系统删除是2
    @SerializedName("year")
    private int year;
    @SerializedName("month")
    private int month;
    @SerializedName("day")
    private int day;
    @SerializedName("insertTime")
    private long insertTime;//时间截
    @SerializedName("resourceType")
    private int resourceType; //资源的模块类型， 0 未知、1 笔记 、2 日记、3 快帐、4 周期 、5 素材  6系统资源  7 个人
    @SerializedName("documentName")
    private String  documentName;//用于定位的笔记的名， 或者是日记的日志路径，如果是系统资源做海报，则是资源的名称
    /**
     * Kept as an int. isHdFlag treats any positive value as high definition, so 2 reads as true
     * and a negative value as false. The Cursor constructor does not read this column, so rows
     * loaded that way keep 0.
     */
    @SerializedName("hdFlag")
    private int hdFlag = 0;// 标志 图片是否是高清,1是高清，0不是


    /**
     * Latitude and longitude stay 0.0 until a setter, JSON or the cursor supplies them, and
     * getLatLng then yields the point 0,0.
     */
    @SerializedName("latitude")
    private double latitude;//纬度
    @SerializedName("longitude")
    private double longitude;//经度

    //临时真实地址，不存入数据库
    private String realPath;



    public PhotoAlbum() {
    }
    public void setName(String documentName) {
        this.documentName = documentName;
    }

    public void setHdFlag(int hdFlag) {
        this.hdFlag = hdFlag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    /**
     * Alias of setInsertTime; both names write insertTime.
     */
    public void setCreateTime(long insertTime) {
        setInsertTime(insertTime);
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMonth(int month) {
        this.month = month;
    }


    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public void setSourceId(int photoId) {
        setPhotoId(photoId);
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    /**
     * setImagePath and setPath both forward to setPhotoPath, so all three write the same photoPath
     * field.
     */
    public void setImagePath(String photoPath) {
        setPhotoPath(photoPath);
    }

    public void setPath(String photoPath) {
        setPhotoPath(photoPath);
    }

    public void setPhotoType(byte photoType) {
        this.photoType = photoType;
    }

    public void setSourceType(byte photoType) {
        setPhotoType(photoType);
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getDay() {
        return day;
    }
    public byte getDeleteFlag() {
        return DeleteFlag;
    }
    public String getDocumentName() {
        return documentName;
    }

    public String getName() {
        return getDocumentName();
    }



    public int getId() {
        return id;
    }
    public long getInsertTime() {
        return insertTime;
    }
    public double getLatitude() {return latitude;}
    public double getLongitude() {
        return longitude;
    }
    public int getMonth() {
        return month;
    }
    public int getPhotoId() {
        return photoId;
    }
    public String getPhotoPath() {
        return photoPath;
    }
    public byte getPhotoType() {
        return photoType;
    }

    public byte getType() {
        return getPhotoType();
    }


    /**
     * Switches on the byte code. Code 0 and any value outside 1 to 7 match no case, so the method
     * returns null and callers must handle it. Code 4 yields the label 大姨妈.
     */
    public String getPhotoTypeName(){
        String photoTypeName=null;
        switch (this.photoType){
            case 1://1 笔记
                photoTypeName="笔记";
                break;
            case 2://2 日记
                photoTypeName="日记";
                break;
            case 3://3 快帐
                photoTypeName="快帐";
                break;
            case 4://4 周期
                photoTypeName="大姨妈";
                break;
            case 5://5 素材
                photoTypeName="素材";
                break;
            case 6://6 系统资源
                photoTypeName="系统资源";
                break;
            case 7://7 个人
                photoTypeName="个人";
                break;
        }
        return photoTypeName;
    }
    /**
     * Builds a new AMap LatLng from the stored coordinates on every call; nothing is cached.
     */
    public LatLng getLatLng(){
        return new LatLng(latitude,longitude);
    }

    public int getResourceType() {
        return resourceType;
    }
    public String getServerPath() {
        return serverPath;
    }
    /**
     * Prints the stored fields plus realPath; hdFlag, latitude and longitude are not printed.
     */
    @Override
    public String toString() {
        return "PhotoAlbum{" +
                "id=" + id +
                ", photoId=" + photoId +
                ", photoType=" + photoType +
                ", serverPath='" + serverPath + '\'' +
                ", photoPath='" + photoPath + '\'' +
                ", userId=" + userId +
                ", DeleteFlag=" + DeleteFlag +
                ", year=" + year +
                ", month=" + month +
                ", day=" + day +
                ", insertTime=" + insertTime +
                ", resourceType=" + resourceType +
                ", documentName='" + documentName + '\'' +
                ", realPath='" + realPath + '\'' +
                '}';
    }
    public int getUserId() {
        return userId;
    }
    public int getYear() {
        return year;
    }
    public boolean isHdFlag() {
        return hdFlag>0;
    }

    /**
     * Compares the primitive fields first, then the three strings null-safely. Two records that
     * differ only in resourceType, documentName, hdFlag or coordinates are equal. The getClass()
     * check means a subclass instance never equals a plain PhotoAlbum.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PhotoAlbum that = (PhotoAlbum) o;

        if (id != that.id) return false;
        if (photoId != that.photoId) return false;
        if (photoType != that.photoType) return false;
        if (userId != that.userId) return false;
        if (DeleteFlag != that.DeleteFlag) return false;
        if (year != that.year) return false;
        if (month != that.month) return false;
        if (day != that.day) return false;
        if (insertTime != that.insertTime) return false;
        if (serverPath != null ? !serverPath.equals(that.serverPath) : that.serverPath != null)
            return false;
        if (photoPath != null ? !photoPath.equals(that.photoPath) : that.photoPath != null)
            return false;
        return realPath != null ? realPath.equals(that.realPath) : that.realPath == null;

    }
    /**
     * Mixes the same fields as equals with the 31 multiplier, so equal objects hash alike. The
     * long insertTime is folded into an int by XORing its high and low halves. For example,
     * 0x100000002 gives 1 XOR 2 = 3.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + photoId;
        result = 31 * result + (int) photoType;
        result = 31 * result + (serverPath != null ? serverPath.hashCode() : 0);
        result = 31 * result + (photoPath != null ? photoPath.hashCode() : 0);
        result = 31 * result + userId;
        result = 31 * result + (int) DeleteFlag;
        result = 31 * result + year;
        result = 31 * result + month;
        result = 31 * result + day;
        result = 31 * result + (int) (insertTime ^ (insertTime >>> 32));
        result = 31 * result + (realPath != null ? realPath.hashCode() : 0);
        return result;
    }
    public void setDay(int day) {
        this.day = day;
    }

    public void setDeleteFlag(byte deleteFlag) {
        DeleteFlag = deleteFlag;
    }

    /**
     * Reads one row by column name, so the cursor must already sit on a row and the query must
     * return every named column. The id comes from _id and the user id from userID. photoType and
     * DeleteFlag are narrowed from int to byte, so a stored 200 would become -56. hdFlag and
     * realPath are not read and keep their defaults.
     */
    public PhotoAlbum(Cursor c) {
        setId(c.getInt(c.getColumnIndex("_id")));
        setPhotoId(c.getInt(c.getColumnIndex("photoId")));
        setPhotoType((byte) c.getInt(c.getColumnIndex("photoType")));
        setPhotoPath(c.getString(c.getColumnIndex("photoPath")));
        setServerPath(c.getString(c.getColumnIndex("serverPath")));
        setUserId(c.getInt(c.getColumnIndex("userID")));
        setDeleteFlag((byte) c.getInt(c.getColumnIndex("DeleteFlag")));
        setYear(c.getInt(c.getColumnIndex("year")));
        setMonth(c.getInt(c.getColumnIndex("month")));
        setDay(c.getInt(c.getColumnIndex("day")));
        setInsertTime(c.getLong(c.getColumnIndex("insertTime")));
        setResourceType(c.getInt(c.getColumnIndex("resourceType")));
        setName(c.getString(c.getColumnIndex("documentName")));

        setLatitude(c.getDouble(c.getColumnIndex("latitude")));
        setLongitude(c.getDouble(c.getColumnIndex("longitude")));
    }



}
