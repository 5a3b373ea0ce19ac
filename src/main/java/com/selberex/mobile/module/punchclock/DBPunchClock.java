package com.selberex.mobile.module.punchclock;

import com.selberex.mobile.commondb.DB_FndSystemProfile;

/**
 * 考勤数据访问
 */
public class DBPunchClock {

	/** 默认币种(系统参数default_currency) */
	public static String getDefaultCurrency() {
		return DB_FndSystemProfile.getValueByKey("default_currency");
	}
}
