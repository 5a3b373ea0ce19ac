/*
 * Carries one user's feedback on a pushed message: the message id, who gave it (user, person,
 * organisation, domain), when, the memo text and five spare attribute slots. Every value is a
 * string with a matching getter and setter.
 */
package com.selberex.mobile.entity.table;

/**
 * 推送信息的反馈MOBILE_PUSH_INFORMATION_FEEDBACK(同步209上传)
 */
public class MobilePushInformationFeedback {

	/**
	 * The same field name and type appear in MobilePushInformationsAll and
	 * MobilePushInformationStatus, making this the value a feedback row shares with them.
	 */
	private String information_push_id;
	private String user_id;
	private String person_id;
	private String org_id;
	/**
	 * feedback_time is held as text, so no date format is enforced here.
	 */
	private String feedback_time;
	private String feedback_memo;
	private String domain_id;
	/**
	 * attribute1 to attribute5 have no meaning assigned in this class; each is stored and returned
	 * unchanged.
	 */
	private String attribute1;
	private String attribute2;
	private String attribute3;
	private String attribute4;
	private String attribute5;

	public String getInformation_push_id() {
		return information_push_id;
	}

	public void setInformation_push_id(String information_push_id) {
		this.information_push_id = information_push_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getPerson_id() {
		return person_id;
	}

	public void setPerson_id(String person_id) {
		this.person_id = person_id;
	}

	public String getOrg_id() {
		return org_id;
	}

	public void setOrg_id(String org_id) {
		this.org_id = org_id;
	}

	public String getFeedback_time() {
		return feedback_time;
	}

	public void setFeedback_time(String feedback_time) {
		this.feedback_time = feedback_time;
	}

	public String getFeedback_memo() {
		return feedback_memo;
	}

	public void setFeedback_memo(String feedback_memo) {
		this.feedback_memo = feedback_memo;
	}

	public String getDomain_id() {
		return domain_id;
	}

	public void setDomain_id(String domain_id) {
		this.domain_id = domain_id;
	}

	public String getAttribute1() {
		return attribute1;
	}

	public void setAttribute1(String attribute1) {
		this.attribute1 = attribute1;
	}

	public String getAttribute2() {
		return attribute2;
	}

	public void setAttribute2(String attribute2) {
		this.attribute2 = attribute2;
	}

	public String getAttribute3() {
		return attribute3;
	}

	public void setAttribute3(String attribute3) {
		this.attribute3 = attribute3;
	}

	public String getAttribute4() {
		return attribute4;
	}

	public void setAttribute4(String attribute4) {
		this.attribute4 = attribute4;
	}

	public String getAttribute5() {
		return attribute5;
	}

	public void setAttribute5(String attribute5) {
		this.attribute5 = attribute5;
	}

}
