/*
 * Holds four string fields for a distributor, each with a matching getter and setter.
 */
package com.selberex.mobile.entity;

/**
 * 经销商
 */
public class DistributorInfo {
	// 经销商ID(数字)
	private String Chain_ID;
	// 名称
	private String Description;
	// 联系人
	private String Contact_Name;
	// 电话
	private String PhoneNumber;

	/**
	 * Chain_ID is kept as a String although it holds digits, so callers that need a number must
	 * parse it.
	 */
	public String getChain_ID() {
		return Chain_ID;
	}

	public void setChain_ID(String chain_ID) {
		Chain_ID = chain_ID;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getContact_Name() {
		return Contact_Name;
	}

	public void setContact_Name(String contact_Name) {
		Contact_Name = contact_Name;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}
}
