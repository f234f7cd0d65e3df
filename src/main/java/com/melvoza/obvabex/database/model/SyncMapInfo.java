/*
 * Links a client-side row id to its server-side id for one table. It also carries the operation
 * code, a delete flag and a mark time, and is mapped by Gson through the serialized names.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import app.util.DateUtils3;

public class SyncMapInfo {

	@SerializedName("id")
	private int id;
	@SerializedName("sId")
	private int sId;//服务器端的id
	@SerializedName("cId")     //clientId
	private int cId;//客户端对应的id
	@SerializedName("userId")
	private int userId;
	@SerializedName("tableName")
	private String tableName;//相应表的名称类型
	@SerializedName("operateType")
	private int operateType; // 1表示添加 ， 2表示更新， 3 表示删除，4 百度笔记
	@SerializedName("deleteFlag")
	private byte deleteFlag;
	/**
	 * Set from DateUtils3.getCurrentMillis() when an instance is created, so both constructors
	 * stamp the creation time; JSON that carries markTime replaces it.
	 */
	@SerializedName("markTime")
	private long markTime= DateUtils3.getCurrentMillis();

	public SyncMapInfo() {
	}

	public long getMarkTime() {
		return markTime;
	}

	public int getOperateType() {
		return operateType;
	}

	public String getTableName() {
		return tableName;
	}

	public int getCId() {
		return cId;
	}
	public int getSId() {
		return sId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMarkTime(long markTime) {
		this.markTime = markTime;
	}
	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setCId(int cId) {
		this.cId = cId;
	}

	public void setSId(int sId) {
		this.sId = sId;
	}
	/**
	 * The argument order is client id, operation type, server id, table name, which differs from
	 * the field order. The three ints are not told apart by type, so call sites must keep that
	 * order. id, userId and deleteFlag stay 0.
	 */
	public SyncMapInfo(int clientId, int operateType, int serverId, String tableName) {
		super();
		this.sId = serverId;
		this.cId = clientId;
		this.tableName = tableName;
		this.operateType = operateType;
	}

}
