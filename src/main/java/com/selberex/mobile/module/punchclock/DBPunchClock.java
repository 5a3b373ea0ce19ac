/*
 * Attendance queries: leave records from a caller-named table, and the default currency setting.
 */
package com.selberex.mobile.module.punchclock;

import com.selberex.mobile.commondb.DB_FndSystemProfile;
import com.selberex.mobile.dbbase.DBUtils;

import java.util.List;
import java.util.Map;

/**
 * 考勤:请假单check_work_leave_transactions,默认币种
 */
public class DBPunchClock {

	/** 系统参数default_currency */
	public static String getDefaultCurrency() {
		return DB_FndSystemProfile.getValueByKey("default_currency");
	}

	/** 用户的请假单,最新的在前;每项的键是列名 */
	public static List<Map<String, String>> getLeaves(String table, String userId) {
		// table is placed into the SQL text as given and must have USER_ID and START_TIME columns.
		return DBUtils.queryMaps("select * from " + table + " where USER_ID=? order by START_TIME desc",
				new String[] { userId });
	}
}
