package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * <p>
 * 记账统计
 */
public class FastStatistics implements Serializable {

    /**
     * 统计ID
     */
    @SerializedName("statisticsID")
    private int statisticsID;
    /**
     * 服务器统计ID
     */
    @SerializedName("sID")
    private int sID;
    /**
     * 用户ID
     */
    @SerializedName("userID")
    private int userID;
    /**
     * 统计类型
     */
    @SerializedName("statisticsType")
    private String statisticsType;
    /**
     * 开始时间
     */
    @SerializedName("startTime")
    private long startTime;
    /**
     * 结束时间
     */
    @SerializedName("endTime")
    private long endTime;
    /**
     * 总收入
     */
    @SerializedName("totalIncome")
    private BigDecimal totalIncome;
    /**
     * 总支出
     */
    @SerializedName("totalExpend")
    private BigDecimal totalExpend;
    /**
     * 录入时间
     */
    @SerializedName("inputTime")
    private long inputTime;
    /**
     * 删除标识
     */
    @SerializedName("deleteFlag")
    private byte deleteFlag;
    /**
     * 最大收入标签ID
     */
    @SerializedName("maxIncomeTagID")
    private int maxIncomeTagID;
    /**
     * 最大收入金额
     */
    @SerializedName("maxIncomeAmount")
    private BigDecimal maxIncomeAmount;
    /**
     * 最大支出标签ID
     */
    @SerializedName("maxExpendTagID")
    private int maxExpendTagID;
    /**
     * 最大支出金额
     */
    @SerializedName("maxExpendAmount")
    private BigDecimal maxExpendAmount;

}
