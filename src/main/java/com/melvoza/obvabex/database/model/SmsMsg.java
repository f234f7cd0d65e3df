/*
 * Text message record mapped by Gson, holding the owner, a state, the number, the body and a long
 * date.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SmsMsg implements Serializable{

	@SerializedName("id")
	private int id;
	@SerializedName("userId")
	private int userId;
	@SerializedName("state")
	private int state;
	/**
	 * Starts with a fixed literal. No constructor or setter changes uuid, so only deserialized
	 * JSON can replace it.
	 */
	@SerializedName("uuid")
	private String uuid="uuid";
	@SerializedName("sms_number")
	private String sms_number;
	@SerializedName("content")
	private String content;//短信内容
	@SerializedName("date")
	private long date;//短信时间
	
	
	
	public SmsMsg() {
		super();
	}
	
	
	
	/**
	 * Sets the owner, number, body and date, and leaves id and state at 0.
	 */
	public SmsMsg(int userId, String smsNumber, String content, long date) {
		super();
		this.userId = userId;
		this.sms_number = smsNumber;
		this.content = content;
		this.date = date;
	}



	public String getContent() {
		return content;
	}
	public String getSmsNumber() {
		return sms_number;
	}


	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setSmsNumber(String sms_number) {
		this.sms_number = sms_number;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
