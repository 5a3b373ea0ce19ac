/*
 * Links a customer to a route number with a visit frequency and a source, as a serializable bean
 * of string fields.
 */
package com.selberex.mobile.entity.table;

import java.io.Serializable;

/**
 * 线路客户表ROUTE_CUSTOMERS的一行
 */
public class RouteCustomers implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ID;
	private String CUSTOMER_ID;
	private String ROUTE_NUMBER;
	/**
	 * FREQUENCE keeps its spelling, so the accessors are getFREQUENCE and setFREQUENCE; no value
	 * range is checked here.
	 */
	private String FREQUENCE;
	private String SOURCE;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getCUSTOMER_ID() {
		return CUSTOMER_ID;
	}

	public void setCUSTOMER_ID(String CUSTOMER_ID) {
		this.CUSTOMER_ID = CUSTOMER_ID;
	}

	public String getROUTE_NUMBER() {
		return ROUTE_NUMBER;
	}

	public void setROUTE_NUMBER(String ROUTE_NUMBER) {
		this.ROUTE_NUMBER = ROUTE_NUMBER;
	}

	public String getFREQUENCE() {
		return FREQUENCE;
	}

	public void setFREQUENCE(String FREQUENCE) {
		this.FREQUENCE = FREQUENCE;
	}

	public String getSOURCE() {
		return SOURCE;
	}

	public void setSOURCE(String SOURCE) {
		this.SOURCE = SOURCE;
	}
}
