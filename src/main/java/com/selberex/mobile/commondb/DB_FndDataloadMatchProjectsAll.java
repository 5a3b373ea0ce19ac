/*
 * Looks up the valid project ID for one project type, and passes -1 to StringUtil.toInt as the
 * default for when no row comes back.
 */
package com.selberex.mobile.commondb;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.util.StringUtil;

/**
 * 移动端数据采集项目表FND_DATALOAD_MATCH_PROJECTS_ALL
 */
public class DB_FndDataloadMatchProjectsAll {

	/**
	 * 某类型的有效项目ID,没有时返回-1
	 */
	public static int getMobileProjectID(int matchProjType) {
		// If several valid rows match the type, executeScalar takes whichever row the database
		// returns first.
		return StringUtil.toInt(SelberexDBApplication.getDataProvider().executeScalar(
				"select MATCH_PROJECT_ID from FND_DATALOAD_MATCH_PROJECTS_ALL where MATCH_PROJ_TYPE=? and VALID='1'",
				new String[] { String.valueOf(matchProjType) }), -1);
	}
}
