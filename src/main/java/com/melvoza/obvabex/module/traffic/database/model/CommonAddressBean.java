/*
 * Holds one saved common address (server and local ids, coordinates, name, category, a
 * home-display flag, timestamps and the route types tied to it) and carries it between components
 * three ways: Java serialization, an Android Parcel, and JSON through the shared Gson from
 * GsonUtil. The Parcel constructor and writeToParcel must stay in lockstep, because both handle
 * the same eleven fields in one fixed order. The @SerializedName keys fix the JSON names apart
 * from the Java field names.
 */
package com.melvoza.obvabex.module.traffic.database.model;

import app.util.GsonUtil;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  常用地址插入的数据库的对象
 *
 */

public class CommonAddressBean implements Serializable,Parcelable {
    @SerializedName("id")
    private int id;//下标
    @SerializedName("sid")
    private int sid;//服务器id
    @SerializedName("dataType")
    private int dataType;
    @SerializedName("latitude")
    private double latitude;//纬度
    @SerializedName("longitude")
    private double longitude;//经度
    @SerializedName("addressName")
    private String addressName;//地址名字
    @SerializedName("createTime")
    private long createTime;//创建时间
    @SerializedName("modifyTime")
    private long modifyTime;//修改时间
    @SerializedName("addressType")
    private int addressType;//常用地址分类
    @SerializedName("showHomeFlag")
    private int showHomeFlag;
    @SerializedName("routeTypeList")
    private List<RouteType> routeTypeList;//路线

    /**
     * Leaves routeTypeList null and every number at zero until setters or deserialization fill
     * them in.
     */
    public CommonAddressBean() {
    }

    public static String toJson5(CommonAddressBean bean){
        return GsonUtil.getInstance().getGson().toJson(bean);
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. A Parcel carries no field tags,
     * so reordering one side shifts every later value: swapping addressType and showHomeFlag on
     * only one side would silently exchange their values.
     */
    protected CommonAddressBean(Parcel in) {
        id = in.readInt();
        sid = in.readInt();
        dataType = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        addressName = in.readString();
        addressType = in.readInt();
        showHomeFlag = in.readInt();
        createTime = in.readLong();
        modifyTime = in.readLong();
        // A new list is made before readTypedList fills it, so an unparceled bean always has a
        // non-null route list, unlike one built with the no-arg constructor.
        routeTypeList = new ArrayList<>();
        in.readTypedList(routeTypeList,RouteType.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(sid);
        dest.writeInt(dataType);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(addressName);
        dest.writeInt(addressType);
        dest.writeInt(showHomeFlag);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        // Writes the list size and then each RouteType's own writeToParcel output, which the
        // constructor reads back through RouteType.CREATOR.
        dest.writeTypedList(routeTypeList);
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances from a Parcel, and
     * newArray gives typed arrays of the requested size.
     */
    public static final Creator<CommonAddressBean> CREATOR = new Creator<CommonAddressBean>() {
        @Override
        public CommonAddressBean createFromParcel(Parcel in) {
            return new CommonAddressBean(in);
        }

        @Override
        public CommonAddressBean[] newArray(int size) {
            return new CommonAddressBean[size];
        }
    };

    public String getAddressName() {
        return addressName;
    }

    public int getAddressType() {
        return addressType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDataType() {
        return dataType;
    }

    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public List<RouteType> getRouteTypeList() {
        return routeTypeList;
    }

    /**
     * Same as getRouteTypeList: it returns the very list the bean holds, not a copy.
     */
    public List<RouteType> getRouteTypes() {
        return getRouteTypeList();
    }

    public int getShowHomeFlag() {
        return showHomeFlag;
    }

    public int getSid() {
        return sid;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show up in this bean
     * and in what toJson5 and writeToParcel produce.
     */
    public void setRouteTypeList(List<RouteType> routeTypeList) {
        this.routeTypeList = routeTypeList;
    }

    /**
     * Same as setRouteTypeList, so both names set the same field.
     */
    public void setRouteTypes(List<RouteType> routeTypeList) {
        setRouteTypeList(routeTypeList);
    }

    public void setShowHomeFlag(int showHomeFlag) {
        this.showHomeFlag = showHomeFlag;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }
}
