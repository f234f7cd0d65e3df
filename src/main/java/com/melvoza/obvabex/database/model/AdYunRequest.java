/*
 * Carries the parameters sent with an ad request. The class declares no accessors, so Gson reads
 * and writes the private fields reflectively, each under the JSON key named in its
 * @SerializedName.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdYunRequest implements Serializable {
    @SerializedName("adbarid")
    private long adbarid;
    @SerializedName("appid")
    private long appid;

    /**
     * adnum, device, os and language start from these defaults. Gson builds the object through the
     * implicit no-argument constructor, so these values survive when a parsed document lacks the
     * key.
     */
    @SerializedName("adnum")
    private int adnum = 1;
    @SerializedName("clientip")
    private String clientip;
    @SerializedName("udid")
    private String udid;
    @SerializedName("token")
    private String token;
    @SerializedName("time")
    private long time;
    @SerializedName("version")
    private int version;
    @SerializedName("useragent")
    private String useragent;
    /**
     * Primitives such as lon and lat are always written, so an unset location goes out as 0.0.
     * Null strings are dropped under Gson's default settings.
     */
    @SerializedName("lon")
    private double lon;
    @SerializedName("lat")
    private double lat;
    @SerializedName("packagename")
    private String packagename;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("device")
    private int device = 0;
    @SerializedName("os")
    private int os = 0;
    @SerializedName("model")
    private String model;
    @SerializedName("ov")
    private String ov;
    @SerializedName("brand")
    private String brand;
    @SerializedName("imei")
    private String imei;
    @SerializedName("language")
    private String language = "zh-cn";
}
