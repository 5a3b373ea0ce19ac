/*
 * Describes the logged-in user with string IDs and codes. SharedPreferenceProvider stores it as
 * JSON, and it is Serializable so it can be passed between components.
 */
package com.selberex.mobile.entity;

import java.io.Serializable;

/**
 * 当前登录用户
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userID;
	private String userCode;
	private String userName;
	private String password;
	private String domainID;
	private String domainCode;
	private String personID;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDomainID() {
		return domainID;
	}

	public void setDomainID(String domainID) {
		this.domainID = domainID;
	}

	public String getDomainCode() {
		return domainCode;
	}

	public void setDomainCode(String domainCode) {
		this.domainCode = domainCode;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	/**
	 * Declared apart from the other fields, but it has a getter and setter like them.
	 */
	private String organizationID;

	/** 聊天账号:用户自己的ID */
	public String getChatUserID() {
		// Returns userID itself, so the chat ID changes whenever setUserID is called.
		return userID;
	}

	/** 所属组织,可能是逗号分隔的多个 */
	public String getOrganizationID() {
		return organizationID;
	}

	public void setOrganizationID(String organizationID) {
		this.organizationID = organizationID;
	}

	/** 所属组织的第一个 */
	public String getSplitedOrganizationID() {
		// Takes the text before the first comma. For example, "12,34" gives "12", "12" gives "12",
		// an empty string gives an empty string, and null gives null.
		return organizationID == null ? null : organizationID.split(",")[0];
	}
}
