/*
 * Plain holder for a delivery customer's name, address, contact person, visit result, ID, a plan
 * flag and a map position. It has no logic: every getter returns what its setter stored, strings
 * stay null and the flag stays false until set.
 */
package com.selberex.sfamobile.dsd.entity;

/**
 * 车销客户:名称、地址、联系人和拜访结果
 */
public class DsdCustomerInfo {

	private String customerName;
	private String customerAddr;
	private String contactName;
	private String visitResult;
	private String customerId;
	private boolean plan;
	/**
	 * The coordinates are 0.0 until set, so an unset position cannot be told apart from a real
	 * zero coordinate.
	 */
	private double latitude;
	private double longitude;

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerAddr() {
		return customerAddr;
	}

	public void setCustomerAddr(String customerAddr) {
		this.customerAddr = customerAddr;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getVisitResult() {
		return visitResult;
	}

	public void setVisitResult(String visitResult) {
		this.visitResult = visitResult;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public boolean isPlan() {
		return plan;
	}

	public void setPlan(boolean plan) {
		this.plan = plan;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
