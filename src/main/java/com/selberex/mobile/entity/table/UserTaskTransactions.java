/*
 * Holds one task transaction: its id, customer, the user, person, organisation and domain ids, the
 * time, and the location fix with its accuracy and status. Types are mixed: the ids are numbers,
 * the customer id and time are strings, and the coordinates are boxed Doubles.
 */
package com.selberex.mobile.entity.table;

/**
 * 任务填写记录表USER_TASK_TRANSACTIONS的一行
 */
public class UserTaskTransactions {

	private String DIRTY;
	private long Transaction_ID;
	private String Customer_ID;
	/**
	 * USER_ID, PERSON_ID, ORG_ID and DOMAIN_ID are primitive ints and Transaction_ID a long, so
	 * any not set read as 0.
	 */
	private int USER_ID;
	private int PERSON_ID;
	private int ORG_ID;
	private int DOMAIN_ID;
	private String Transaction_TIME;
	/**
	 * LATITUDE and LONGITUDE are Double objects that stay null until set; assigning a getter's
	 * result to a double when no fix was stored throws NullPointerException.
	 */
	private Double LATITUDE;
	private Double LONGITUDE;
	private String LOCATION_ACCURACY;
	private String LOCATION_STATUS;

	public String getDIRTY() {
		return DIRTY;
	}

	public void setDIRTY(String DIRTY) {
		this.DIRTY = DIRTY;
	}

	public long getTransaction_ID() {
		return Transaction_ID;
	}

	public void setTransaction_ID(long Transaction_ID) {
		this.Transaction_ID = Transaction_ID;
	}

	public String getCustomer_ID() {
		return Customer_ID;
	}

	public void setCustomer_ID(String Customer_ID) {
		this.Customer_ID = Customer_ID;
	}

	public int getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(int USER_ID) {
		this.USER_ID = USER_ID;
	}

	public int getPERSON_ID() {
		return PERSON_ID;
	}

	public void setPERSON_ID(int PERSON_ID) {
		this.PERSON_ID = PERSON_ID;
	}

	public int getORG_ID() {
		return ORG_ID;
	}

	public void setORG_ID(int ORG_ID) {
		this.ORG_ID = ORG_ID;
	}

	public int getDOMAIN_ID() {
		return DOMAIN_ID;
	}

	public void setDOMAIN_ID(int DOMAIN_ID) {
		this.DOMAIN_ID = DOMAIN_ID;
	}

	public String getTransaction_TIME() {
		return Transaction_TIME;
	}

	public void setTransaction_TIME(String Transaction_TIME) {
		this.Transaction_TIME = Transaction_TIME;
	}

	public Double getLATITUDE() {
		return LATITUDE;
	}

	public void setLATITUDE(Double LATITUDE) {
		this.LATITUDE = LATITUDE;
	}

	public Double getLONGITUDE() {
		return LONGITUDE;
	}

	public void setLONGITUDE(Double LONGITUDE) {
		this.LONGITUDE = LONGITUDE;
	}

	public String getLOCATION_ACCURACY() {
		return LOCATION_ACCURACY;
	}

	public void setLOCATION_ACCURACY(String LOCATION_ACCURACY) {
		this.LOCATION_ACCURACY = LOCATION_ACCURACY;
	}

	public String getLOCATION_STATUS() {
		return LOCATION_STATUS;
	}

	public void setLOCATION_STATUS(String LOCATION_STATUS) {
		this.LOCATION_STATUS = LOCATION_STATUS;
	}
}
