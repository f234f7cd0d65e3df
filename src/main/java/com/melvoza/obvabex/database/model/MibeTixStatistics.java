/*
 * Holds income and expense totals plus a tag list for statistics; no accessors are declared, so
 * the fields are filled and read through reflection such as Gson.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

/**
 * 分列表统计。
 */
public class MibeTixStatistics {
    @SerializedName("totalIncome")
    private BigDecimal totalIncome;
    @SerializedName("totalExpend")
    private BigDecimal totalExpend;
    @SerializedName("mibeTixTagsList")
    private List<Object> mibeTixTagsList;

    public MibeTixStatistics() {

    }
}
