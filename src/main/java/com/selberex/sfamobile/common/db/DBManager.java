package com.selberex.sfamobile.common.db;

import com.selberex.mobile.SelberexDBApplication;

/**
 * 拜访总结的写入
 */
public class DBManager {

	/** args: VISIT_ID, CustomerID, CallResult, CallDate, ID, ORG_ID */
	public static void insertCallReview(Object[] args) {
		SelberexDBApplication.getDataProvider().execute("insert or replace into CUSTOMER_CALL_REVIEW"
				+ " (VISIT_ID, CustomerID, CallResult, CallDate, ID, ORG_ID, Dirty) values (?,?,?,?,?,?,'1')", args);
	}

	/** args: CUSTOMERID, CallDate, CallResult */
	public static void updateCallReviewLastTime(Object[] args) {
		SelberexDBApplication.getDataProvider().execute("insert or replace into CUSTOMER_CALL_REVIEW_LASTTIME"
				+ " (CUSTOMERID, CallDate, CallResult) values (?,?,?)", args);
	}
}
