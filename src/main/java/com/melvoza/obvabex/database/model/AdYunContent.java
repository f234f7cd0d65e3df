/*
 * Holds one ad entry as Gson maps it from JSON: page, impurl, clickurl, an adtype code and a width
 * and height, with no accessors declared.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdYunContent implements Serializable {
    @SerializedName("page")
    private String page;
    @SerializedName("impurl")
    private String impurl;
    @SerializedName("clickurl")
    private String clickurl;
    @SerializedName("adtype")
    private int adtype;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
}
