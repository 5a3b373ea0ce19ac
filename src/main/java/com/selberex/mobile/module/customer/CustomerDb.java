/*
 * Static helpers over the shared data provider: one writes a single CUSTOMERS column, two fetch a
 * customer by id, and two read achievements. The field names that getAchievementNew returns are
 * passed back into getAchievement_values as column names.
 */
package com.selberex.mobile.module.customer;

import android.database.Cursor;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.commondb.DB_Customers;
import com.selberex.mobile.entity.table.Customers;

/**
 * 客户相关的读写
 */
public class CustomerDb {

	/** 修改客户的一列;column是代码里给定的列名 */
	public static void upDateCustomer(String column, String value, String customerId) {
		// The column name is pasted into the statement text. Only value and customerId go through
		// placeholders, bound in that order.
		SelberexDBApplication.getDataProvider().execute("update CUSTOMERS set " + column + "=? where ID=?",
				new Object[] { value, customerId });
	}

	public static Customers getCustomerInfo(String customerId) {
		return DB_Customers.queryCustomerByID(customerId);
	}

	public static Customers getCustomerInfo(long customerId) {
		return DB_Customers.queryCustomerByID(String.valueOf(customerId));
	}

	/**
	 * 用户的业绩指标,按SEQ排列(第n行的目标在TARGET_ATTRIBUTEn):
	 * 第0列是指标在该语言下的名称(没有时为null),第1列是指标在ACHIEVEMENTS里的字段名
	 */
	public static Cursor getAchievementNew(String userId, String language) {
		// The left join keeps fields that have no name row for this language, so column 0 is null
		// for them. Language is bound first because its placeholder comes first in the text.
		return SelberexDBApplication.getDataProvider().query("select N.FIELD_LOCAL_NAME, F.FIELD_NAME from ACHIEVEMENT_FIELDS F"
				+ " left join ACHIEVEMENT_FIELD_NAMES N on N.FIELD_NAME=F.FIELD_NAME and N.LANGUAGE=?"
				+ " where F.USER_ID=? order by F.SEQ", new String[] { language, userId });
	}

	/** 用户业绩行里一个字段的值,field是指标配置给的列名;没有时为null */
	public static String getAchievement_values(String userId, String field) {
		// The field becomes part of the SQL text, and only userId is bound.
		return SelberexDBApplication.getDataProvider().executeScalar("select " + field + " from ACHIEVEMENTS where USER_ID=?",
				new String[] { userId });
	}
}
