/*
 * Image row for a diet entry: BaseImage plus a dietRecordId link, modify time and delete flag, all
 * mapped by Gson. DietRecordBean.setImage fills the link from the entry's id when it creates one.
 */
package com.melvoza.obvabex.module.healthy.model;

import android.annotation.SuppressLint;

import com.melvoza.obvabex.database.model.BaseImage;
import com.google.gson.annotations.SerializedName;

@SuppressLint("ParcelCreator")
public class DietRecordImage extends BaseImage {

    /**
     * 饮食记录外键id(关联)
     */
    @SerializedName("dietRecordId")
    private int dietRecordId;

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

    public int getDietRecordId() {
        return dietRecordId;
    }

    public void setDietRecordId(int dietRecordId) {
        this.dietRecordId = dietRecordId;
    }
}
