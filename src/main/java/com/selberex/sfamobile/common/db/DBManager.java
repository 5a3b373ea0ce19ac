package com.selberex.sfamobile.common.db;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.sync.base.SynchConfig;

/**
 * 公共数据访问:功能模块的网页地址、拜访总结的写入
 */
public class DBManager {

	/**
	 * 功能模块的网页地址(FND_MOBILE_MODULES),没有时返回null;不带协议的地址是服务器上的路径
	 */
	public static String getMoudleURL(String moduleId) {
		String url = SelberexDBApplication.getDataProvider().executeScalar(
				"select URL from FND_MOBILE_MODULES where MODULE_ID=?", new String[] { moduleId });
		if (url != null && url.length() > 0 && !url.contains("://")) {
			url = SynchConfig.SERVER_URL + url;
		}
		return url;
	}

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
