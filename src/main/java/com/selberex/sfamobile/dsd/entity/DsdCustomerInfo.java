package com.selberex.sfamobile.dsd.entity;

/**
 * 车销客户:名称、地址、联系人和拜访结果
 */
public class DsdCustomerInfo {

	private String customerName;
	private String customerAddr;
	private String contactName;
	private String visitResult;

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
}
