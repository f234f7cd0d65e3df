/*
 * Gson-mapped, Serializable attachment entry with an id, name, length and creation time. The
 * defaults are zero and the empty string, and no accessors are declared.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 附件表
 */
public class Notes_Annex implements Serializable {

    @SerializedName("annexId")
    private int annexId=0;

    @SerializedName("annexName")
    private String annexName="";

    @SerializedName("annexLength")
    private int annexLength=0;

    @SerializedName("createdTime")
    private long createdTime=0;

    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable after compatible field
     * changes, instead of relying on a value computed from the class shape.
     */
    private static final long serialVersionUID = 6436512804162900423L;


}
