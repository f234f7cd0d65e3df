/*
 * Parsed speech entry for MibeTix, filled by Gson: date and type as text, an amount and an
 * optional tag.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

public class SpeechMibeTix {
	@SerializedName("date")
	private String date;//时间
	@SerializedName("type")
	private String type;//收支类型
	@SerializedName("money")
	private Double money;//金额
	@SerializedName("tag")
	private String tag;//快帐标签 可空

	public String getDate() {
		return date;
	}

	/**
	 * Unboxes the Double, so a missing money value throws NullPointerException here.
	 */
	public double getMoney() {
		return money;
	}

	public String getTag() {
		return tag;
	}

	public String getType() {
		return type;
	}
}
