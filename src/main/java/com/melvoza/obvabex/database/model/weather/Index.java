/*
 * Gson model for one index entry of a weather result; each field reads the JSON key named in its
 * SerializedName.
 */
package com.melvoza.obvabex.database.model.weather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Index {

    @SerializedName("tipt")
    @Expose
    private String tipt;
    @SerializedName("zs")
    @Expose
    private String zs;
    @SerializedName("des")
    @Expose
    private String des;
    @SerializedName("title")
    @Expose
    private String title;
}
