/*
 * Gson-mapped pair of a select flag and a title, with no accessors in this class.
 */
package com.melvoza.obvabex.module.healthy.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TodayYourselfBean implements Serializable{
    @SerializedName("select")
    private boolean select;
    @SerializedName("title")
    private String title;
}
