/*
 * Request body with three constructors. The first is empty. The second takes a type only, for the
 * industry-list call. The third takes type, phone, verify code, industry ID and version, for
 * login.
 */
package com.selberex.mobile.entity;

/**
 * 体验中心的请求:只有类型时取行业列表,带手机号和验证码时登录
 */
public class IndustryRequest {

	private String type;
	private String phone;
	private String verifyCode;
	/**
	 * The int fields default to 0 with the one-argument constructor, so a list request still
	 * carries industryID 0 and version 0 through its getters.
	 */
	private int industryID;
	private int version;

	public IndustryRequest() {
	}

	public IndustryRequest(String type) {
		this.type = type;
	}

	public IndustryRequest(String type, String phone, String verifyCode, int industryID, int version) {
		this.type = type;
		this.phone = phone;
		this.verifyCode = verifyCode;
		this.industryID = industryID;
		this.version = version;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public int getIndustryID() {
		return industryID;
	}

	public void setIndustryID(int industryID) {
		this.industryID = industryID;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
