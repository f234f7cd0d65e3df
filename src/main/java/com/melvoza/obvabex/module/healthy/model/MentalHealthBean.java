/*
 * Gson-mapped mental-health entry of a healthy record, with a type, label, record type, star
 * rating, description and an optional MentalHealthImage. getMentalIcon turns the type into a
 * drawable, getRatingText buckets the rating into five text grades, and setImage(String) creates
 * the image on first use with this entry's id and a date-folder server path.
 */
package com.melvoza.obvabex.module.healthy.model;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.google.gson.annotations.SerializedName;

import java.io.File;

import image.ImageBean;

public class MentalHealthBean implements ImageBean {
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

    @SerializedName("mentalType")
    private int mentalType;

    private String label;

    @SerializedName("recordType")
    private int recordType;

    private float rating;
    /**
     * 描述
     */
    private String description;

    /**
     * Serialized under the key "dietRecordImage", the same key DietRecordBean uses for its image.
     */
    @SerializedName("dietRecordImage")
    private MentalHealthImage mentalHealthImage;

    public MentalHealthBean() {

    }

    public MentalHealthBean(int mentalType, String label, int recordType) {
        this.mentalType = mentalType;
        this.label = label;
        this.recordType = recordType;
    }

    /**
     * Sets only the record type; mentalType stays 0, so getMentalIcon gives the default icon.
     */
    public MentalHealthBean(int recordType) {
        this.recordType = recordType;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return getDescription();
    }

    public int getHealthyRecordId() {
        return healthyRecordId;
    }

    public int getId() {
        return id;
    }

    /**
     * Types 2, 3, 4 and 6 to 10 have their own icons; 1, 5, 0 and any other value use the default
     * icon.
     */
    public int getMentalIcon() {
        switch (mentalType) {
            case 2:
                return R.drawable.ic_xxnl_lj;
            case 3:
                return R.drawable.ic_xxnl_sw;
            case 4:
                return R.drawable.ic_xxnl_zyl;
            case 6:
                return R.drawable.ic_social_intelligence;
            case 7:
                return R.drawable.ic_healthy_drjw;
            case 8:
                return R.drawable.ic_healthy_mrys;
            case 9:
                return R.drawable.ic_healthy_zwgl;
            case 10:
                return R.drawable.ic_healthy_gzzt2;
            default:
                return R.drawable.ic_healthy_xxnl;
        }
    }

    public String getImagePath() {
        if (mentalHealthImage == null) {
            return null;
        } else {
            return mentalHealthImage.getImagePath();
        }
    }

    public MentalHealthImage getImage() {
        return mentalHealthImage;
    }

    public int getMentalType() {
        return mentalType;
    }

    public int getType() {
        return getMentalType();
    }


    public String getLabel() {
        return label;
    }

    public String getName() {
        return getLabel();
    }

    public int getRecordType() {
        return recordType;
    }

    @Override
    public void setImage(String imagePath) {
        // Only the file name of imagePath is used for the server path; the image's link id is
        // copied once, when it is created.
        File file = new File(imagePath);
        if (mentalHealthImage == null) {
            mentalHealthImage = new MentalHealthImage();
            mentalHealthImage.setMentalHealthId(id);
        }
        mentalHealthImage.setServerPath(FileUtils.getImagesDatePath() + File.separator + file.getName());
        mentalHealthImage.setImagePath(imagePath);
    }

    /**
     * Each bound is inclusive. Example: 0 or 1 gives the lowest grade, 2.5 falls in the (2, 3]
     * grade, 4.5 is above 4 and gives the highest grade.
     */
    public CharSequence getRatingText() {
        if (rating <= 1) {
            return "很差";
        } else if (rating <= 2) {
            return "差";
        } else if (rating <= 3) {
            return "一般";
        } else if (rating <= 4) {
            return "好";
        } else {
            return "很好";
        }
    }

    public float getStarGradeSize() {
        return rating;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setContent(String description) {
        setDescription(description);
    }

    public void setHealthyRecordId(int healthyRecordId) {
        this.healthyRecordId = healthyRecordId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMentalHealthImage(MentalHealthImage mentalHealthImage) {
        this.mentalHealthImage = mentalHealthImage;
    }

    public void setImage(MentalHealthImage image) {
        setMentalHealthImage(image);
    }

    public void setMentalType(int mentalType) {
        this.mentalType = mentalType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String label) {
        setLabel(label);
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setStarGradeSize(float rating) {
        this.rating = rating;
    }
}
