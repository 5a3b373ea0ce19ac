/*
 * Reads the value of one valid system parameter by name, as a string, and leaves any parsing to
 * callers.
 */
package com.selberex.mobile.commondb;

import com.selberex.mobile.SelberexDBApplication;

/**
 * 系统参数表fnd_system_profile
 */
public class DB_FndSystemProfile {

	/**
	 * 有效参数的值,没有时返回null
	 */
	public static String getValueByKey(String profileName) {
		// valid is bound as the string "1".
		return SelberexDBApplication.getDataProvider().executeScalar(
				"select value from fnd_system_profile where profile_name=? and valid=?",
				new String[] { profileName, "1" });
	}
}
