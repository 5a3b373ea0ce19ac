/*
 * Loads one CUSTOMERS row by ID into a new Customers entity, which DBUtils fills column by column
 * by reflection.
 */
package com.selberex.mobile.commondb;

import android.database.Cursor;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.DBUtils;
import com.selberex.mobile.entity.table.Customers;

/**
 * 客户表CUSTOMERS
 */
public class DB_Customers {

	/** 按ID查询客户,没有时返回null */
	public static Customers queryCustomerByID(String id) {
		Cursor c = SelberexDBApplication.getDataProvider().query("select * from CUSTOMERS where ID=?",
				new String[] { id });
		// The finally block closes the cursor on both the empty return and the mapped return.
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Customers customer = new Customers();
			DBUtils.setValuesFromCursor(c, customer);
			return customer;
		} finally {
			c.close();
		}
	}
}
