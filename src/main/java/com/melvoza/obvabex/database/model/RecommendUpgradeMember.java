/*
 * Read-only holder, filled by Gson, for an upgrade offer: a member name, an amount kept as text,
 * an int unit and a url. With no setters, the fields are filled through deserialization.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecommendUpgradeMember implements Serializable{

	@SerializedName("memberName")
	private String memberName;

	@SerializedName("amount")
	private String amount;

	@SerializedName("unit")
	private int unit;//月单位

	@SerializedName("url")

	private String url;

	public String getAmount() {
		return amount;
	}
	public String getMemberName() {
		return memberName;
	}
	public int getUnit() {
		return unit;
	}
	public String getUrl() {
		return url;
	}

	
}
