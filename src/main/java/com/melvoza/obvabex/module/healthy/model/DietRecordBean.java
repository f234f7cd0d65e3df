/*
 * Gson-mapped diet entry of a healthy record, with an optional DietRecordImage. getDietIcon turns
 * the numeric dietType into a drawable. setImage(String) creates the image on first use, links it
 * to this entry's id, and sets both its local path and a server path under the current date
 * folder.
 */
package com.melvoza.obvabex.module.healthy.model;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.google.gson.annotations.SerializedName;

import java.io.File;

import image.ImageBean;

public class DietRecordBean implements ImageBean {
    /**
     * id
     */
    @SerializedName("id")
    private int id;

    /**
     * 健康笔记记录id(关联)
     */
    @SerializedName("healthyRecordId")
    private int healthyRecordId;

    /**
     * 饮食类型（1早餐 2午餐 3晚餐 4饮水 5加餐 6饮品 7水果 8营养品）
     */
    @SerializedName("dietType")
    private int dietType;

    /**
     * 标题
     */
    @SerializedName("title")
    private String title;

    /**
     * 饮食内容描述
     */
    @SerializedName("content")
    private String content;

    /**
     * 录入类型
     */
    @SerializedName("insertType")
    private int insertType;

    /**
     * Null until an image is set or deserialized; getImagePath returns null in that case.
     */
    @SerializedName("dietRecordImage")
    private DietRecordImage dietRecordImage;


    public DietRecordBean() {
    }

    /**
     * Leaves id, healthyRecordId and the image unset, so the id stays 0 until setId or
     * deserialization.
     */
    public DietRecordBean(int dietType, String title, String content, int insertType) {
        this.dietType = dietType;
        this.title = title;
        this.content = content;
        this.insertType = insertType;
    }

    public String getContent() {
        return content;
    }

    public DietRecordImage getImage() {
        return dietRecordImage;
    }

    public int getDietType() {
        return dietType;
    }

    public int getHealthyRecordId() {
        return healthyRecordId;
    }

    /**
     * Types 1 to 8 each get their own icon; 0 or any other value falls back to the default icon.
     */
    public int getDietIcon() {
        switch (dietType) {
            case 1:
                return R.drawable.ic_breakfast;
            case 2:
                return R.drawable.ic_healthy_food;
            case 3:
                return R.drawable.ic_dinner;
            case 4:
                return R.drawable.ic_healthy_drink_water;
            case 5:
                return R.drawable.ic_diet_snacks;
            case 6:
                return R.drawable.ic_diet_drinks;
            case 7:
                return R.drawable.ic_healthy_fruits;
            case 8:
                return R.drawable.ic_diet_nutrition;
            default:
                return R.drawable.ic_diet_default;
        }
    }

    public int getId() {
        return id;
    }

    public String getImagePath() {
        if (dietRecordImage == null) {
            return null;
        }
        return dietRecordImage.getImagePath();
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void setImage(String imagePath) {
        // The image takes this entry's id only when it is created, so a later setId does not reach
        // an existing image.
        if (dietRecordImage == null) {
            dietRecordImage = new DietRecordImage();
            dietRecordImage.setDietRecordId(id);
        }
        dietRecordImage.setImagePath(imagePath);
        // Only the file name of imagePath is appended after the date folder.
        dietRecordImage.setServerPath(FileUtils.getImagesDatePath() + File.separator + new File(imagePath).getName());
    }

    public void setDietRecordImage(DietRecordImage dietRecordImage) {
        this.dietRecordImage = dietRecordImage;
    }

    /**
     * Overload of the ImageBean setter that replaces the image object as a whole, including with
     * null.
     */
    public void setImage(DietRecordImage image) {
        setDietRecordImage(image);
    }

    public void setDietType(int dietType) {
        this.dietType = dietType;
    }

    public void setHealthyRecordId(int healthyRecordId) {
        this.healthyRecordId = healthyRecordId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInsertType() {
        return insertType;
    }

    public void setInsertType(int insertType) {
        this.insertType = insertType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
