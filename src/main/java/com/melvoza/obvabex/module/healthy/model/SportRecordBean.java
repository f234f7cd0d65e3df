/*
 * Gson-mapped sport plan entry of a healthy record: type, title, current and target size,
 * description and a weekly cycle string. getSportIcon maps the type to a drawable.
 * getWeeklyCycleText turns the comma-separated cycle of day numbers 1 to 7 into a display string
 * of weekday names.
 */
package com.melvoza.obvabex.module.healthy.model;

import com.melvoza.obvabex.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SportRecordBean implements Serializable {
    /**
     * id
     */
    @SerializedName("id")
    private int id;

    /**
     * 运动健康记录id（关联）
     */
    @SerializedName("healthyRecordId")
    private int healthyRecordId;

    /**
     * 运动类型（1徒步 2跑步 3骑行 4游泳 5球类 6瑜伽 7广场舞 8滑雪 9羽毛球）
     */
    @SerializedName("sportType")
    private int sportType;

    /**
     * 标题
     */
    @SerializedName("title")
    private String title;

    /**
     * 大小
     */
    @SerializedName("size")
    private float size;

    /**
     * 目标大小
     */
    @SerializedName("targetSize")
    private float targetSize;

    /**
     * 描述
     */
    @SerializedName("descStr")
    private String descStr;

    /**
     * 周期（1,2,3...7，逗号分隔）
     */
    @SerializedName("weeklyCycle")
    private String weeklyCycle;

    public SportRecordBean() {

    }

    /**
     * Neither constructor sets id, healthyRecordId or size, so they start at 0.
     */
    public SportRecordBean(int sportType, String title, float targetSize, String descStr) {
        this.sportType = sportType;
        this.title = title;
        this.targetSize = targetSize;
        this.descStr = descStr;
    }

    /**
     * Same as the four-argument constructor, but also sets the weekly cycle.
     */
    public SportRecordBean(int sportType, String title, float targetSize,String descStr, String weeklyCycle) {
        this.sportType = sportType;
        this.title = title;
        this.targetSize = targetSize;
        this.descStr = descStr;
        this.weeklyCycle = weeklyCycle;
    }

    public String getDescStr() {
        return descStr;
    }

    public int getHealthyRecordId() {
        return healthyRecordId;
    }

    public int getId() {
        return id;
    }

    /**
     * Type 1, 0 and any unknown value all use the walking icon.
     */
    public int getSportIcon() {
        switch (sportType) {
            case 2:
                return R.drawable.ic_healthy_run;
            case 3:
                return R.drawable.ic_sport_riding;
            case 4:
                return R.drawable.ic_sport_swimming;
            case 5:
                return R.drawable.ic_sport_basketball;
            case 6:
                return R.drawable.ic_sport_yoga;
            case 7:
                return R.drawable.ic_sport_dance;
            case 8:
                return R.drawable.ic_sport_skiing;
            case 9:
                return R.drawable.ic_sport_badminton;
            default:
                return R.drawable.ic_sport_walk;
        }
    }

    public float getSize() {
        return size;
    }

    public int getSportType() {
        return sportType;
    }

    public float getTargetSize() {
        return targetSize;
    }

    public String getTitle() {
        return title;
    }

    public String getWeeklyCycle() {
        return weeklyCycle;
    }

    public void setDescStr(String descStr) {
        this.descStr = descStr;
    }

    public void setHealthyRecordId(int healthyRecordId) {
        this.healthyRecordId = healthyRecordId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public void setTargetSize(float targetSize) {
        this.targetSize = targetSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWeeklyCycle(String weeklyCycle) {
        this.weeklyCycle = weeklyCycle;
    }

    /**
     * Splits on commas, sorts the tokens, appends one weekday name plus separator per known token,
     * then drops the last separator and adds the weekly prefix. Example: "3,1,2" sorts to 1, 2, 3
     * and gives 每周日、一、二. Sorting is by string, which matches number order only for single digits.
     * Tokens outside "1" to "7", or with spaces, are skipped; duplicates repeat a day. A null or
     * empty cycle returns "".
     */
    public String getWeeklyCycleText() {
        String weekTxt = "";
        if (weeklyCycle != null) {
            List<String> weeklyList = Arrays.asList(weeklyCycle.split(","));
            // Arrays.asList keeps the split array's fixed size but allows set, so sorting in place
            // works.
            Collections.sort(weeklyList);
            for (int i = 0; i < weeklyList.size(); i++) {
                switch (weeklyList.get(i)) {
                    case "1":
                        weekTxt += "日、";
                        break;
                    case "2":
                        weekTxt += "一、";
                        break;
                    case "3":
                        weekTxt += "二、";
                        break;
                    case "4":
                        weekTxt += "三、";
                        break;
                    case "5":
                        weekTxt += "四、";
                        break;
                    case "6":
                        weekTxt += "五、";
                        break;
                    case "7":
                        weekTxt += "六、";
                        break;
                }
            }
            // The guard avoids substring(0, -1) when no token matched.
            if (weekTxt.length() > 0) {
                weekTxt = "每周" + weekTxt.substring(0, weekTxt.length() - 1);
            }
        }
        return weekTxt;
    }

    public String getWeekDays() {
        return getWeeklyCycle();
    }
}
