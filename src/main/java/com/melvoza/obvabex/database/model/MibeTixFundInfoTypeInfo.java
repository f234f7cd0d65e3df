/*
 * Pairs a display name with an int account type and supplies a default set of six such pairs.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 基本属性资金账户类型信息。
 */
public class MibeTixFundInfoTypeInfo {
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private int type;

    public MibeTixFundInfoTypeInfo(String name, int type) {
        this.name = name;
        this.type = type;
    }

    /**
     * Builds a new mutable list on each call, so edits by one caller never reach the next; the
     * order is 3, 5, 1, 2, 4, 6, so a position in the list is not its type value.
     */
    public static List<MibeTixFundInfoTypeInfo> getDefaultTypes() {
        List<MibeTixFundInfoTypeInfo> list = new ArrayList<MibeTixFundInfoTypeInfo>();
        list.add(new MibeTixFundInfoTypeInfo("移动钱包", 3));
        list.add(new MibeTixFundInfoTypeInfo("现金", 5));
        list.add(new MibeTixFundInfoTypeInfo("储蓄卡", 1));
        list.add(new MibeTixFundInfoTypeInfo("信用卡", 2));
        list.add(new MibeTixFundInfoTypeInfo("理财", 4));
        list.add(new MibeTixFundInfoTypeInfo("其它储值卡", 6));
        return list;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
