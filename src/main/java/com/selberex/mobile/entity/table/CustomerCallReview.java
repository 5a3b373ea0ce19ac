/*
 * Holds one visit-summary row as nine strings, each with a getter and setter of the same spelling.
 * Under the case-insensitive reflective mapping in DBUtils, the mixed-case names such as
 * CustomerID and Dirty still match their columns. Renaming an accessor therefore changes the
 * column it reads or writes.
 */
package com.selberex.mobile.entity.table;

/**
 * 拜访总结表CUSTOMER_CALL_REVIEW的一行
 */
public class CustomerCallReview {

	private String ID;
	private String VISIT_ID;
	private String CustomerID;
	private String CallResult;
	private String CallDate;
	/**
	 * Because this has getUUID and setUUID, reflective mapping reads and writes a UUID column.
	 */
	private String UUID;
	private String ORG_ID;
	/**
	 * Dirty is a string flag, passed through unchanged.
	 */
	private String Dirty;
	private String DOMAIN_ID;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getVISIT_ID() {
		return VISIT_ID;
	}

	public void setVISIT_ID(String VISIT_ID) {
		this.VISIT_ID = VISIT_ID;
	}

	public String getCustomerID() {
		return CustomerID;
	}

	public void setCustomerID(String CustomerID) {
		this.CustomerID = CustomerID;
	}

	public String getCallResult() {
		return CallResult;
	}

	public void setCallResult(String CallResult) {
		this.CallResult = CallResult;
	}

	public String getCallDate() {
		return CallDate;
	}

	public void setCallDate(String CallDate) {
		this.CallDate = CallDate;
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String UUID) {
		this.UUID = UUID;
	}

	public String getORG_ID() {
		return ORG_ID;
	}

	public void setORG_ID(String ORG_ID) {
		this.ORG_ID = ORG_ID;
	}

	public String getDirty() {
		return Dirty;
	}

	public void setDirty(String Dirty) {
		this.Dirty = Dirty;
	}

	public String getDOMAIN_ID() {
		return DOMAIN_ID;
	}

	public void setDOMAIN_ID(String DOMAIN_ID) {
		this.DOMAIN_ID = DOMAIN_ID;
	}
}
