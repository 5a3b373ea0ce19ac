/*
 * Keeps one day's visit plan in VISIT_ROUTE_DETAILS. queryPlanRoute and queryAttachRoute split all
 * customers into those on the day's plan and those not on it. Both go through query, which builds
 * CustomerRouteDetails tagged with a planning flag. saveRoute rewrites the whole day and marks its
 * rows unsent, and updateSendRouteCustData marks every unsent row as sent.
 */
package com.selberex.mobile.module.visitlineedit;

import android.database.Cursor;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.DBUtils;
import com.selberex.mobile.entity.CustomerRouteDetails;
import com.selberex.mobile.entity.table.Customers;

import java.util.ArrayList;
import java.util.List;

/**
 * 拜访路线表VISIT_ROUTE_DETAILS:一天计划拜访的客户和顺序,IS_MOBILE_UP为0的是还没发送的修改
 */
public class DBVisitRouteDetails {

	/** 是否允许修改拜访路线:系统参数modify_route_edit为1时允许 */
	public static String selectModifyRouteEdit(String userId) {
		// Returns the profile value as text, or null when no valid row matches.
		return SelberexDBApplication.getDataProvider().executeScalar(
				"select value from fnd_system_profile where profile_name=? and valid='1'",
				new String[] { "modify_route_edit" });
	}

	/** 修改已发送 */
	public static void updateSendRouteCustData() {
		SelberexDBApplication.getDataProvider().execute("update VISIT_ROUTE_DETAILS set IS_MOBILE_UP='1' where IS_MOBILE_UP='0'");
	}

	/** 一天的计划内客户,按顺序 */
	public static ArrayList<CustomerRouteDetails> queryPlanRoute(String date) {
		return query("select c.*, r.OPERATE, r.SOURCE, r.IS_MOBILE_UP from VISIT_ROUTE_DETAILS r join CUSTOMERS c"
				+ " on c.ID=r.CUSTOMER_ID where r.VISIT_DATE=? order by r.SEQUENCE", "1", date);
	}

	/** 一天的计划外客户 */
	public static ArrayList<CustomerRouteDetails> queryAttachRoute(String date) {
		return query("select * from CUSTOMERS c where not exists (select 1 from VISIT_ROUTE_DETAILS r"
				+ " where r.VISIT_DATE=? and r.CUSTOMER_ID=c.ID) order by c.NAME", "0", date);
	}

	/** 保存一天的计划内客户和顺序,作为待发送的修改 */
	public static void saveRoute(List<CustomerRouteDetails> plan, String date, String userId) {
		// The whole date is deleted first, so the list order becomes the only order. SEQUENCE is
		// the 1-based list position: the first customer gets 1, the third gets 3.
		SelberexDBApplication.getDataProvider().execute("delete from VISIT_ROUTE_DETAILS where VISIT_DATE=?",
				new Object[] { date });
		for (int i = 0; i < plan.size(); i++) {
			CustomerRouteDetails d = plan.get(i);
			SelberexDBApplication.getDataProvider().execute("insert into VISIT_ROUTE_DETAILS (VISIT_DATE, CUSTOMER_ID,"
					+ " SEQUENCE, OPERATE, SOURCE, IS_MOBILE_UP, USER_ID) values (?,?,?,?,?,'0',?)",
					new Object[] { date, d.getCustomer().getID(), i + 1, d.getOperate(), d.getSource(), userId });
		}
	}

	/**
	 * planing is "1" for the plan query and "0" for the attach query. Only date is bound, so each
	 * SQL must have exactly one parameter.
	 */
	private static ArrayList<CustomerRouteDetails> query(String sql, String planing, String date) {
		ArrayList<CustomerRouteDetails> list = new ArrayList<CustomerRouteDetails>();
		Cursor c = SelberexDBApplication.getDataProvider().query(sql, new String[] { date });
		while (c.moveToNext()) {
			Customers customer = new Customers();
			DBUtils.setValuesFromCursor(c, customer);
			CustomerRouteDetails d = new CustomerRouteDetails();
			DBUtils.setValuesFromCursor(c, d);
			d.setCustomer(customer);
			d.setIsPlaning(planing);
			list.add(d);
		}
		c.close();
		return list;
	}
}
