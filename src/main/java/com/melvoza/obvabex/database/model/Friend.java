/*
 * Gson-mapped link between a user ID and a friend ID, with a server ID and a delete flag; it has
 * no accessors, so only reflection such as Gson's can read or write the fields.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

public class Friend {

    /**
     * ID
     */
    @SerializedName("ID")
    private int ID;
    /**
     * 用户ID
     */
    @SerializedName("userID")
    private int userID;
    /**
     * 好友ID
     */
    @SerializedName("friendID")
    private int friendID;
    /**
     * 服务器好友ID
     */
    @SerializedName("sID")
    private int sID;
    /**
     * 删除标识
     */
    @SerializedName("deleteFlag")
    private byte deleteFlag;

}
