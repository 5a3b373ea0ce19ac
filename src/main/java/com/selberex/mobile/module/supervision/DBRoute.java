/*
 * Queries for the supervision route screen. Region views give names for cascading pickers and
 * resolve a city to its country, state and city IDs. Single-value lookups go through scalar.
 * Customers found by address sit in CUSTOMER_ADDRESS_OUT_ROUTES. saveRoute copies one of them into
 * SUPERVISION_ROUTE_CUSTOMERS, stamped with the current person and the server date, and
 * deleteRoute removes it again. queryCustomers lists either table and leaves out found customers
 * already on the route.
 */
package com.selberex.mobile.module.supervision;

import android.content.Context;
import android.database.Cursor;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.DBUtils;
import com.selberex.mobile.entity.CustomerInfo;
import com.selberex.mobile.entity.table.Customers;
import com.selberex.mobile.util.ServerDateUtil;
import com.selberex.sfamobile.SFAApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 督导线路:行政区域(fnd_region_*_v),按地址查询下载的客户(CUSTOMER_ADDRESS_OUT_ROUTES,逻辑133)
 * 和督导线路上的客户(SUPERVISION_ROUTE_CUSTOMERS)
 */
public class DBRoute {

	/** 区域名称;parentId为空时取全部 */
	public static List<String> getViewValue(String view, String parentId) {
		// A null or empty parentId selects the unfiltered query. Both queries order by id.
		Cursor c = parentId == null || parentId.length() == 0
				? SelberexDBApplication.getDataProvider().query("select name from " + view + " order by id")
				: SelberexDBApplication.getDataProvider().query("select name from " + view + " where parentid=? order by id",
						new String[] { parentId });
		List<String> names = new ArrayList<String>();
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		return names;
	}

	/** 城市所在的区域:[0]国家id [1]省id [2]城市id [3]城市名;没有这个城市时都为空串 */
	public static String[] getRegions(String cityName) {
		String[] regions = { "", "", "", "" };
		// The left join keeps a city whose state row is missing; its country id is then NULL and
		// stored as "". If city names repeat, only the first match is used.
		Cursor c = SelberexDBApplication.getDataProvider().query(
				"select s.parentid, c.parentid, c.id, c.name from fnd_region_city_v c left join fnd_region_state_v s on c.parentid=s.id where c.name=?",
				new String[] { cityName });
		if (c.moveToFirst()) {
			for (int i = 0; i < regions.length; i++) {
				regions[i] = c.isNull(i) ? "" : c.getString(i);
			}
		}
		c.close();
		return regions;
	}

	/** 省id对应的省名 */
	public static String getStateParentId(String stateId) {
		// Returns the name column for the given id, or null when none matches.
		return scalar("select name from fnd_region_state_v where id=?", stateId);
	}

	public static String getProvinceId(String name) {
		return scalar("select id from fnd_region_state_v where name=?", name);
	}

	public static String getCityId(String name) {
		return scalar("select id from fnd_region_city_v where name=?", name);
	}

	public static String getDistrictId(String name) {
		return scalar("select id from fnd_region_district_v where name=?", name);
	}

	/** 清掉上次按地址查到的客户 */
	public static void clearCustomerAddressOutRoutes() {
		SelberexDBApplication.getDataProvider().execute("delete from CUSTOMER_ADDRESS_OUT_ROUTES");
	}

	/** 客户的位置{纬度,经度};没有这个客户时为null */
	public static double[] getLucotion(long customerId) {
		Cursor c = SelberexDBApplication.getDataProvider().query("select LAT, LON from CUSTOMERS where ID=?",
				new String[] { String.valueOf(customerId) });
		// Returns null only when no customer row exists.
		double[] location = c.moveToFirst() ? new double[] { c.getDouble(0), c.getDouble(1) } : null;
		c.close();
		return location;
	}

	/** inRoute:线路上的客户;否则按地址查到、还不在线路上的客户 */
	public static ArrayList<CustomerInfo> queryCustomers(boolean inRoute) {
		// The not in subquery hides found customers already saved to the route, so a customer ID
		// never appears in both lists.
		String sql = inRoute ? "select * from SUPERVISION_ROUTE_CUSTOMERS order by ROUTE_DATE, NAME"
				: "select * from CUSTOMER_ADDRESS_OUT_ROUTES where ID not in (select ID from SUPERVISION_ROUTE_CUSTOMERS) order by CODE";
		Cursor c = SelberexDBApplication.getDataProvider().query(sql);
		ArrayList<CustomerInfo> list = new ArrayList<CustomerInfo>();
		while (c.moveToNext()) {
			Customers customer = new Customers();
			DBUtils.setValuesFromCursor(c, customer);
			CustomerInfo info = new CustomerInfo(customer);
			// Each item records which of the two tables it came from.
			info.setInRoute(inRoute);
			list.add(info);
		}
		c.close();
		return list;
	}

	public static void deleteRoute(String customerId) {
		SelberexDBApplication.getDataProvider().execute("delete from SUPERVISION_ROUTE_CUSTOMERS where ID=?",
				new Object[] { customerId });
	}

	/** 把查到的客户加到当前人员今天的线路上 */
	public static void saveRoute(String customerId, Context ctx) {
		// The row is copied from the address search table, so nothing is inserted if customerId is
		// no longer there, for example after clearCustomerAddressOutRoutes. With insert or
		// replace, a conflicting existing row is overwritten with the new PERSON_ID and
		// ROUTE_DATE.
		SelberexDBApplication.getDataProvider().execute(
				"insert or replace into SUPERVISION_ROUTE_CUSTOMERS(ID, CODE, NAME, TELEPHONE, CONTACT_NAME, ADDRESS_LINE, LAT, LON, PERSON_ID, ROUTE_DATE)"
						+ " select ID, CODE, NAME, TELEPHONE, CONTACT_NAME, ADDRESS_LINE, LAT, LON, ?, ? from CUSTOMER_ADDRESS_OUT_ROUTES where ID=?",
				new Object[] { SFAApplication.getUser_2().getPersonID(), ServerDateUtil.getDateTime(ctx, "yyyy-MM-dd"), customerId });
	}

	/**
	 * Shared one-argument executeScalar wrapper for the ID and name lookups.
	 */
	private static String scalar(String sql, String arg) {
		return SelberexDBApplication.getDataProvider().executeScalar(sql, new String[] { arg });
	}
}
