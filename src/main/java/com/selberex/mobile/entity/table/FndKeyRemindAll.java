/*
 * Carries one key-information record or a reply to one, with every column kept as a string behind
 * a getter and setter. Nothing here checks or links records; whether a row is a reply depends only
 * on what a reader finds in PARENT_ID.
 */
package com.selberex.mobile.entity.table;

/**
 * 客户关键信息表FND_KEY_REMIND_ALL的一行:PARENT_ID为空的是信息,否则是对它的回复
 */
public class FndKeyRemindAll {

	/**
	 * The ids here are strings, not numbers, so comparing them needs equals rather than ==.
	 */
	private String KEY_REMIND_ID;
	private String KEY_REMIND_TYPE;
	private String RELATION_ID;
	private String CUSTOMER_ID;
	/**
	 * Both dates are plain strings, so this class does no parsing or format checking, and any
	 * ordering by date is up to the code that reads them.
	 */
	private String TRANSACTION_DATE;
	private String MEMO;
	private String USER_ID;
	private String ORG_ID;
	private String END_DATE;
	private String PROCESSING_STATUS;
	private String PARENT_ID;
	private String DOMAIN_ID;
	private String PNAME;
	private String GUID;
	/**
	 * The field is spelled Dirty with a capital D and lower-case rest, so its accessors are
	 * getDirty and setDirty, unlike the upper-case names of the other fields.
	 */
	private String Dirty;

	public String getKEY_REMIND_ID() {
		return KEY_REMIND_ID;
	}

	public void setKEY_REMIND_ID(String KEY_REMIND_ID) {
		this.KEY_REMIND_ID = KEY_REMIND_ID;
	}

	public String getKEY_REMIND_TYPE() {
		return KEY_REMIND_TYPE;
	}

	public void setKEY_REMIND_TYPE(String KEY_REMIND_TYPE) {
		this.KEY_REMIND_TYPE = KEY_REMIND_TYPE;
	}

	public String getRELATION_ID() {
		return RELATION_ID;
	}

	public void setRELATION_ID(String RELATION_ID) {
		this.RELATION_ID = RELATION_ID;
	}

	public String getCUSTOMER_ID() {
		return CUSTOMER_ID;
	}

	public void setCUSTOMER_ID(String CUSTOMER_ID) {
		this.CUSTOMER_ID = CUSTOMER_ID;
	}

	public String getTRANSACTION_DATE() {
		return TRANSACTION_DATE;
	}

	public void setTRANSACTION_DATE(String TRANSACTION_DATE) {
		this.TRANSACTION_DATE = TRANSACTION_DATE;
	}

	public String getMEMO() {
		return MEMO;
	}

	public void setMEMO(String MEMO) {
		this.MEMO = MEMO;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(String USER_ID) {
		this.USER_ID = USER_ID;
	}

	public String getORG_ID() {
		return ORG_ID;
	}

	public void setORG_ID(String ORG_ID) {
		this.ORG_ID = ORG_ID;
	}

	public String getEND_DATE() {
		return END_DATE;
	}

	public void setEND_DATE(String END_DATE) {
		this.END_DATE = END_DATE;
	}

	public String getPROCESSING_STATUS() {
		return PROCESSING_STATUS;
	}

	public void setPROCESSING_STATUS(String PROCESSING_STATUS) {
		this.PROCESSING_STATUS = PROCESSING_STATUS;
	}

	public String getPARENT_ID() {
		return PARENT_ID;
	}

	public void setPARENT_ID(String PARENT_ID) {
		this.PARENT_ID = PARENT_ID;
	}

	public String getDOMAIN_ID() {
		return DOMAIN_ID;
	}

	public void setDOMAIN_ID(String DOMAIN_ID) {
		this.DOMAIN_ID = DOMAIN_ID;
	}

	public String getPNAME() {
		return PNAME;
	}

	public void setPNAME(String PNAME) {
		this.PNAME = PNAME;
	}

	public String getGUID() {
		return GUID;
	}

	public void setGUID(String GUID) {
		this.GUID = GUID;
	}

	public String getDirty() {
		return Dirty;
	}

	public void setDirty(String Dirty) {
		this.Dirty = Dirty;
	}
}
