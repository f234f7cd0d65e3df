/*
 * Search entry record mapped by Gson. It holds the owner, an id, a type code starting at 0, the
 * search text and an insert time; getKeyword is an alias of getName.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchHistory implements Serializable {

    @SerializedName("userID")
    private int userID;
    @SerializedName("id")
    private int id;
    @SerializedName("type")
    private int type = 0;
    @SerializedName("name")
    private String name;
    /**
     * Boxed Long, so getInsertTime returns null until a value is set, and unboxing that into a
     * long would throw.
     */
    @SerializedName("insertTime")
    private Long insertTime;// 时间戳

    public Long getInsertTime() {
        return insertTime;
    }
    public String getName() {
        return name;
    }

    public String getKeyword() {
        return getName();
    }
    public int getType() {
        return type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInsertTime(Long insertTime) {
        this.insertTime = insertTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
