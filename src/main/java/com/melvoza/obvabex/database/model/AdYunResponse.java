/*
 * Wraps an ad reply: a status code and message, a count, and the AdYunContent entries parsed from
 * the "ads" key.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdYunResponse implements Serializable {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("count")
    private int count;
    @SerializedName("ads")
    List<AdYunContent> ads;

}
