/*
 * Records one row that failed to sync, identified by its table name plus client and server ids,
 * and mapped by Gson through the serialized names. The fields are declared after the accessors,
 * which Java allows.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

public class SyncFailData {
	public SyncFailData() {
	}

	public int getClientId() {
		return clientId;
	}

	public int getServerId() {
		return serverId;
	}

	public String getTableName() {
		return tableName;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	@SerializedName("tableName")
	private String tableName;
	@SerializedName("serverId")
	private int serverId;
	@SerializedName("clientId")
	private int clientId;
	
}
