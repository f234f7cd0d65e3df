/*
 * Stores a temporary photo record, with a numeric id, a source path string, a capture time and a
 * second long named t2. Gson can fill it from JSON through the SerializedName keys, and Android
 * can pass it between components as a Parcelable.
 */
package com.melvoza.obvabex.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**临时拍照路径 */
public class CameraTemp implements Parcelable {
    /**主键 */
    @SerializedName("id")
    private int id;
    @SerializedName("src")
    private String src;
    /**拍照时间 */
    @SerializedName("cameraDate")
    private long cameraDate;
    @SerializedName("t2")
    private long t2;

    public CameraTemp() {
    }

    public String getSrc() {
        return src;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (int, String, long, long).
     * Reordering either side shifts every later value into the wrong field.
     */
    private CameraTemp(Parcel in) {
        id = in.readInt();
        src = in.readString();
        cameraDate = in.readLong();
        t2 = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(src);
        dest.writeLong(cameraDate);
        dest.writeLong(t2);
    }

    public static final Creator<CameraTemp> CREATOR = new Creator<CameraTemp>() {
        @Override
        public CameraTemp createFromParcel(Parcel in) {
            return new CameraTemp(in);
        }

        @Override
        public CameraTemp[] newArray(int size) {
            return new CameraTemp[size];
        }
    };
}
