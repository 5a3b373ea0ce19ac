/*
 * Plain holder for one download table's settings, filled through setters. Every field except valid
 * starts at its Java default: null, 0 or false.
 */
package com.selberex.mobile.sync.entity;

/**
 * 下载表配置(ML_PDADownloadLogic的一行)
 */
public class SyncDownloadTable {

	private String tableName;
	private String tableNameAlias;
	private int tableOrder;
	private String timeStamp;
	private String keys;
	private boolean force_init;
	private boolean needUpdate;
	/**
	 * Starts true, so a table counts as valid unless a caller sets it false.
	 */
	private boolean valid = true;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTableNameAlias() {
		return tableNameAlias;
	}

	public void setTableNameAlias(String tableNameAlias) {
		this.tableNameAlias = tableNameAlias;
	}

	public int getTableOrder() {
		return tableOrder;
	}

	public void setTableOrder(int tableOrder) {
		this.tableOrder = tableOrder;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getKeys() {
		return keys;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}

	public boolean isForce_init() {
		return force_init;
	}

	public void setForce_init(boolean force_init) {
		this.force_init = force_init;
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
