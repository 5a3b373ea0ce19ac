/*
 * Records whether one user has read one pushed message: message id, user id, read date, read
 * status, a valid marker and a dirty marker, all as strings.
 */
package com.selberex.mobile.entity.table;

/**
 * 推送信息的阅读状态MOBILE_PUSH_INFORMATION_STATUS(同步213上传)
 */
public class MobilePushInformationStatus {

	/**
	 * dirty and information_push_id are lower case while the rest are upper case, so the accessors
	 * mix getDirty with getREAD_DATE.
	 */
	private String dirty;
	private String information_push_id;
	private String READ_DATE;
	private String READ_STATUS;
	private String USER_ID;
	private String VALID;

	public String getDirty() {
		return dirty;
	}

	public void setDirty(String dirty) {
		this.dirty = dirty;
	}

	public String getInformation_push_id() {
		return information_push_id;
	}

	public void setInformation_push_id(String information_push_id) {
		this.information_push_id = information_push_id;
	}

	public String getREAD_DATE() {
		return READ_DATE;
	}

	public void setREAD_DATE(String READ_DATE) {
		this.READ_DATE = READ_DATE;
	}

	public String getREAD_STATUS() {
		return READ_STATUS;
	}

	public void setREAD_STATUS(String READ_STATUS) {
		this.READ_STATUS = READ_STATUS;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(String USER_ID) {
		this.USER_ID = USER_ID;
	}

	public String getVALID() {
		return VALID;
	}

	public void setVALID(String VALID) {
		this.VALID = VALID;
	}

}
