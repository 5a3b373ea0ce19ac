/*
 * Resolves the display name of an id from whichever value table a configured field names.
 */
package com.selberex.mobile.commondb;

import com.selberex.mobile.SelberexDBApplication;

/**
 * 配置字段的取值表(input_value_set所指的表,有id和name两列)
 */
public class DB_FndTableFlexField {

	/** 取值表里id的name,没有时返回null */
	public static String getFndViewName(String inputValueSet, String id) {
		// A table name cannot be bound as a parameter, so inputValueSet is joined into the SQL and
		// must name a table with id and name columns.
		return SelberexDBApplication.getDataProvider().executeScalar(
				"select name from " + inputValueSet + " where id=?", new String[] { id });
	}
}
