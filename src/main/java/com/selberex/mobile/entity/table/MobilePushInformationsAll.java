/*
 * Carries one pushed message with its type, dictionary item id, title, content, security level,
 * publisher, importance, creation date, feedback flags and read status, all as strings with plain
 * accessors. READ_STATUS sits on the message itself, and a field of the same name also exists in
 * MobilePushInformationStatus.
 */
package com.selberex.mobile.entity.table;

/**
 * 推送信息MOBILE_PUSH_INFORMATIONS_ALL:一条推送,及其分类、阅读和反馈状态
 */
public class MobilePushInformationsAll {

	private String information_push_id;
	private String information_type;
	/**
	 * dictionaryitemid is a string, the same type as DICTIONARYITEMID in Dictionaryitems, so the
	 * two can be compared with equals.
	 */
	private String dictionaryitemid;
	private String information_title;
	private String information_content;
	private String SECURITY_LEVEL;
	private String PROMULGATOR;
	private String IMPORTANCE;
	/**
	 * createDate is camel case, unlike its neighbours, so its accessors are getCreateDate and
	 * setCreateDate.
	 */
	private String createDate;
	/**
	 * request_feedback_flag and feedback_flag are two independent strings; nothing here keeps them
	 * consistent with each other or with any feedback row.
	 */
	private String request_feedback_flag;
	private String feedback_flag;
	private String READ_STATUS;

	public String getInformation_push_id() {
		return information_push_id;
	}

	public void setInformation_push_id(String information_push_id) {
		this.information_push_id = information_push_id;
	}

	public String getInformation_type() {
		return information_type;
	}

	public void setInformation_type(String information_type) {
		this.information_type = information_type;
	}

	public String getDictionaryitemid() {
		return dictionaryitemid;
	}

	public void setDictionaryitemid(String dictionaryitemid) {
		this.dictionaryitemid = dictionaryitemid;
	}

	public String getInformation_title() {
		return information_title;
	}

	public void setInformation_title(String information_title) {
		this.information_title = information_title;
	}

	public String getInformation_content() {
		return information_content;
	}

	public void setInformation_content(String information_content) {
		this.information_content = information_content;
	}

	public String getSECURITY_LEVEL() {
		return SECURITY_LEVEL;
	}

	public void setSECURITY_LEVEL(String SECURITY_LEVEL) {
		this.SECURITY_LEVEL = SECURITY_LEVEL;
	}

	public String getPROMULGATOR() {
		return PROMULGATOR;
	}

	public void setPROMULGATOR(String PROMULGATOR) {
		this.PROMULGATOR = PROMULGATOR;
	}

	public String getIMPORTANCE() {
		return IMPORTANCE;
	}

	public void setIMPORTANCE(String IMPORTANCE) {
		this.IMPORTANCE = IMPORTANCE;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getRequest_feedback_flag() {
		return request_feedback_flag;
	}

	public void setRequest_feedback_flag(String request_feedback_flag) {
		this.request_feedback_flag = request_feedback_flag;
	}

	public String getFeedback_flag() {
		return feedback_flag;
	}

	public void setFeedback_flag(String feedback_flag) {
		this.feedback_flag = feedback_flag;
	}

	public String getREAD_STATUS() {
		return READ_STATUS;
	}

	public void setREAD_STATUS(String READ_STATUS) {
		this.READ_STATUS = READ_STATUS;
	}

}
