/*
 * Looks up a person's JOB_NAME from the PERSONS table by ID, through the shared data provider's
 * single-value query.
 */
package com.selberex.sfamobile.login.db;

import com.selberex.mobile.SelberexDBApplication;

/**
 * 首页用到的查询
 */
public class HomeDB {

	/**
	 * 人员的职位名称
	 */
	public static String getPersonalJob(String personId) {
		return SelberexDBApplication.getDataProvider().executeScalar(
				"select JOB_NAME from PERSONS where ID=?", new String[] { personId });
	}
}
