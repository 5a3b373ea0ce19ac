/*
 * Holds one customer's latest visit date and result, keyed by CUSTOMERID, all as strings. The
 * accessor names follow the column spellings so that case-insensitive reflective mapping can find
 * them.
 */
package com.selberex.mobile.entity.table;

/**
 * 客户最近一次拜访表CUSTOMER_CALL_REVIEW_LASTTIME的一行
 */
public class CustomerCallReviewLasttime {

	private String CUSTOMERID;
	private String CallDate;
	private String CallResult;

	public String getCUSTOMERID() {
		return CUSTOMERID;
	}

	public void setCUSTOMERID(String CUSTOMERID) {
		this.CUSTOMERID = CUSTOMERID;
	}

	public String getCallDate() {
		return CallDate;
	}

	public void setCallDate(String CallDate) {
		this.CallDate = CallDate;
	}

	public String getCallResult() {
		return CallResult;
	}

	public void setCallResult(String CallResult) {
		this.CallResult = CallResult;
	}
}
