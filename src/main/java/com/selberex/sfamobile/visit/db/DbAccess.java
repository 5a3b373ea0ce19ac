/*
 * Static SQL helpers over the shared data provider, covering visit rows and the targets of a
 * measure list.
 */
package com.selberex.sfamobile.visit.db;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.DBUtils;
import com.selberex.sfamobile.common.entity.DefaultTargetItem;

import java.util.List;

/**
 * 拜访的读写:拜访表VISITS,拜访标准的子指标MEASURE_LIST_TARGETS
 */
public class DbAccess {

	/**
	 * args: VISIT_ID, CUSTOMER_ID, PERSON_ID, DOMAIN_ID, USER_ID, ORG_ID, VISIT_TYPE, VISIT_MODE, CALL_RESULT,
	 * REASON_ID, START_TIME, END_TIME, START_TIME_SOURCE, END_TIME_SOURCE, FUNC_TYPE
	 */
	public static void insertFialdVisit(Object[] args) {
		// "insert or replace" means a row that clashes on a unique key with an existing one
		// replaces it. args must hold 15 values in the order the javadoc lists.
		SelberexDBApplication.getDataProvider().execute("insert or replace into VISITS (VISIT_ID, CUSTOMER_ID,"
				+ " PERSON_ID, DOMAIN_ID, USER_ID, ORG_ID, VISIT_TYPE, VISIT_MODE, CALL_RESULT, REASON_ID, START_TIME,"
				+ " END_TIME, START_TIME_SOURCE, END_TIME_SOURCE, FUNC_TYPE) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", args);
	}

	public static int getTargetCount(String measureListId) {
		String n = SelberexDBApplication.getDataProvider().executeScalar(
				"select count(*) from MEASURE_LIST_TARGETS where MEASURE_LIST_ID=?", new String[] { measureListId });
		// A null scalar counts as 0; a non-numeric string would throw NumberFormatException from
		// parseInt.
		return n == null ? 0 : Integer.parseInt(n);
	}

	public static List<DefaultTargetItem> getTargetList(String measureListId) {
		// Targets are returned sorted by ORDER_NO.
		return DBUtils.queryList(DefaultTargetItem.class,
				"select * from MEASURE_LIST_TARGETS where MEASURE_LIST_ID=? order by ORDER_NO",
				new String[] { measureListId });
	}
}
