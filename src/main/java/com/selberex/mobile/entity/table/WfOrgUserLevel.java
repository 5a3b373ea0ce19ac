/*
 * Holds an approver's user id, person id and person name.
 */
package com.selberex.mobile.entity.table;

/**
 * 组织下可选的审批用户(WF_ORG_USER_LEVEL的一行,逻辑119按组织下载)
 */
public class WfOrgUserLevel {

	private int USERID;
	private int PERSONID;
	private String Personname;

	public int getUSERID() {
		return USERID;
	}

	public void setUSERID(int USERID) {
		this.USERID = USERID;
	}

	public int getPERSONID() {
		return PERSONID;
	}

	public void setPERSONID(int PERSONID) {
		this.PERSONID = PERSONID;
	}

	public String getPersonname() {
		return Personname;
	}

	/**
	 * The parameter is lower case and the field capitalised, so the bare assignment targets the
	 * field.
	 */
	public void setPersonname(String personname) {
		Personname = personname;
	}
}
