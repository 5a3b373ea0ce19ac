package com.selberex.mobile.module.customer;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.commondb.DB_Customers;
import com.selberex.mobile.entity.table.Customers;

/**
 * 客户相关的读写
 */
public class CustomerDb {

	/** 修改客户的一列;column是代码里给定的列名 */
	public static void upDateCustomer(String column, String value, String customerId) {
		SelberexDBApplication.getDataProvider().execute("update CUSTOMERS set " + column + "=? where ID=?",
				new Object[] { value, customerId });
	}

	public static Customers getCustomerInfo(String customerId) {
		return DB_Customers.queryCustomerByID(customerId);
	}

	public static Customers getCustomerInfo(long customerId) {
		return DB_Customers.queryCustomerByID(String.valueOf(customerId));
	}
}
