/*
 * Image row for a mental-health entry: BaseImage plus a mentalHealthId link, modify time and
 * delete flag, mapped by Gson. MentalHealthBean.setImage sets the link from the entry's id when it
 * creates one.
 */
package com.melvoza.obvabex.module.healthy.model;

import android.annotation.SuppressLint;

import com.melvoza.obvabex.database.model.BaseImage;
import com.google.gson.annotations.SerializedName;

@SuppressLint("ParcelCreator")
public class MentalHealthImage extends BaseImage {
    /**
     * 心理健康外键id(關聯)
     */
    @SerializedName("mentalHealthId")
    private int mentalHealthId;

    /**
     * 修改时间
     */
    @SerializedName("modifyTime")
    private long modifyTime;

    /**
     * 删除标志
     */
    @SerializedName("deleteFlag")
    private byte deleteFlag;

    public int getMentalHealthId() {
        return mentalHealthId;
    }

    public void setMentalHealthId(int mentalHealthId) {
        this.mentalHealthId = mentalHealthId;
    }
}
