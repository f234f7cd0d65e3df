/*
 * Entry with id, title, source detail and summary. Gson reads it by SerializedName, and Android
 * passes it between components as a Parcelable. writeToParcel and the private Parcel constructor
 * must handle the four fields in the same order.
 */
package com.melvoza.obvabex.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TodayHelper implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("srcDetail")
    private String srcDetail;
    @SerializedName("summary")
    private String summary;

    public String getSrcDetail() {
        return srcDetail;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSrcDetail(String srcDetail) {
        this.srcDetail = srcDetail;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order id, title, srcDetail, summary. Reading in any other order would put
        // values into the wrong fields.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.srcDetail);
        dest.writeString(this.summary);
    }

    public TodayHelper() {
    }

    private TodayHelper(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.srcDetail = in.readString();
        this.summary = in.readString();
    }

    @Expose
    public static final Creator<TodayHelper> CREATOR = new Creator<TodayHelper>() {
        @Override
        public TodayHelper createFromParcel(Parcel in) {
            return new TodayHelper(in);
        }

        @Override
        public TodayHelper[] newArray(int size) {
            return new TodayHelper[size];
        }
    };
}
