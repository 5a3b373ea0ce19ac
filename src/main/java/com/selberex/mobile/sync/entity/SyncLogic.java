/*
 * Base holder for a sync logic's ID, name, target URL and interface marker, extended by the upload
 * and download logic types.
 */
package com.selberex.mobile.sync.entity;

/**
 * 同步逻辑(ML_SyncLogics的一行)
 */
public class SyncLogic {

	private int logicID;
	private String logicName;
	private String targetUrl;
	/**
	 * Kept as a String, not a boolean; nothing here interprets its value.
	 */
	private String isInterface;

	public int getLogicID() {
		return logicID;
	}

	public void setLogicID(int logicID) {
		this.logicID = logicID;
	}

	public String getLogicName() {
		return logicName;
	}

	public void setLogicName(String logicName) {
		this.logicName = logicName;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getIsInterface() {
		return isInterface;
	}

	public void setIsInterface(String isInterface) {
		this.isInterface = isInterface;
	}
}
