/*
 * Wraps a single int route type so that it can travel inside CommonAddressBean's list by Java
 * serialization, by Parcel, or as JSON under the key "type".
 */
package com.melvoza.obvabex.module.traffic.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RouteType implements Serializable, Parcelable {

    @SerializedName("type")
    private int type;

    public RouteType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Same as getType, so both names return the same stored int.
     */
    public int getTypeId() {
        return getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the int. The Parcel constructor reads exactly one int back, and
     * CommonAddressBean's typed list relies on this pairing for every element.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
    }

    protected RouteType(Parcel in) {
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<RouteType> CREATOR = new Parcelable.Creator<RouteType>() {
        @Override
        public RouteType createFromParcel(Parcel source) {
            return new RouteType(source);
        }

        @Override
        public RouteType[] newArray(int size) {
            return new RouteType[size];
        }
    };
}
