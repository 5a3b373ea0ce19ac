/*
 * Static SQL helpers over the app's data provider for the route management pages. Detail rows use
 * composite IDs, so "insert or replace" revives a soft-deleted row instead of adding a duplicate.
 * Before editing, the details are copied into the _TEMP tables; restoring deletes the live rows
 * and copies the backup back. After an upload, rows marked deleted are removed and the remaining
 * dirty flags cleared, and the count methods report what is still pending.
 */
package com.selberex.sfamobile.newrouteedit.modules;

import android.content.Context;
import android.database.Cursor;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.DBUtils;
import com.selberex.mobile.entity.table.Customers;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.newrouteedit.entity.CommonRouteCustomer;
import com.selberex.sfamobile.newrouteedit.entity.RouteCommon;
import com.selberex.sfamobile.newrouteedit.entity.RouteCommonCustomer;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线管理:计划明细ROUTE_DETAILS、常用路线ROUTE_COMMON及其客户ROUTE_COMMON_DETAILS、
 * 编辑期间的备份(_TEMP)和选择客户的工作表COMMON_ROUTE_CUSTOMER。
 * VALID='0'为已删除待上传,DIRTY='1'为待上传
 */
public class RouteManagerDB {

	/**
	 * One column list serves both the live table and its _TEMP copy, so the copies map column by
	 * column.
	 */
	private static final String DETAILS = "ID,CUSTOMER_ID,DATE,USER_ID,PERSON_ID,VALID,DIRTY";
	/**
	 * Shared by ROUTE_COMMON_DETAILS and its _TEMP copy, in the same column order.
	 */
	private static final String COMMON_DETAILS = "ID,ROUTE_ID,CUSTOMER_ID,USER_ID,PERSON_ID,VALID,DIRTY";

	private static void execute(String sql, Object... args) {
		SelberexDBApplication.getDataProvider().execute(sql, args);
	}

	private static int count(String sql) {
		// Reads the single value of a count query, passing 0 to StringUtil.toInt as the fallback.
		return StringUtil.toInt(SelberexDBApplication.getDataProvider().executeScalar(sql, null), 0);
	}

	// 常用路线

	public static List<RouteCommon> searchCommonRouteAll() {
		return queryCommonRoutes("", new String[0]);
	}

	public static List<RouteCommon> fuzzySearch(String name) {
		// A null name becomes "%%", which matches every description that is not null.
		return queryCommonRoutes(" and DESCRIPTION like ?", new String[] { "%" + (name == null ? "" : name) + "%" });
	}

	public static List<RouteCommon> searchCommonRouteAllForId(String id) {
		return queryCommonRoutes(" and ID=?", new String[] { id });
	}

	private static List<RouteCommon> queryCommonRoutes(String where, String[] args) {
		// The where fragment is appended after the VALID filter, so it must begin with " and"; its
		// placeholders bind to args.
		List<RouteCommon> routes = DBUtils.queryList(RouteCommon.class,
				"select * from ROUTE_COMMON where VALID='1'" + where + " order by DESCRIPTION", args);
		for (RouteCommon route : routes) {
			// One extra query per route loads its active customers sorted by name; the left join
			// keeps a detail row whose customer is absent, with a null name.
			route.getRouteCommonCustomers().addAll(DBUtils.queryList(RouteCommonCustomer.class,
					"select d.CUSTOMER_ID,c.NAME from ROUTE_COMMON_DETAILS d left join CUSTOMERS c on c.ID=d.CUSTOMER_ID"
							+ " where d.ROUTE_ID=? and d.VALID='1' order by c.NAME", new String[] { route.getId() }));
		}
		return routes;
	}

	public static void updateCommonRoute(String routeId, String name) {
		execute("update ROUTE_COMMON set DESCRIPTION=?,DIRTY='1' where ID=?", name, routeId);
	}

	/** 常用路线的客户ID */
	public static List<String> getRouteIdSearch(String routeId) {
		// Collects the CUSTOMER_ID of every active detail row of the route, in the order the query
		// returns them.
		List<String> ids = new ArrayList<String>();
		Cursor c = SelberexDBApplication.getDataProvider().query(
				"select CUSTOMER_ID from ROUTE_COMMON_DETAILS where ROUTE_ID=? and VALID='1'", new String[] { routeId });
		while (c.moveToNext()) {
			ids.add(c.getString(0));
		}
		c.close();
		return ids;
	}

	public static void planDeleteCommonRoute(String customerId, String routeId) {
		// Soft delete: the row stays with VALID='0' and DIRTY='1' until updateCommonDetailsDirty
		// runs after an upload.
		execute("update ROUTE_COMMON_DETAILS set VALID='0',DIRTY='1' where CUSTOMER_ID=? and ROUTE_ID=?", customerId, routeId);
	}

	public static void addRouteCommonDetails(String userId, String customerId, String routeId, String personId) {
		// The ID is the route ID, "_", and the customer ID, such as "R1_C9", so adding a removed
		// customer again replaces its row and sets VALID and DIRTY back to '1'.
		execute("insert or replace into ROUTE_COMMON_DETAILS (" + COMMON_DETAILS + ") values (?,?,?,?,?,'1','1')",
				routeId + "_" + customerId, routeId, customerId, userId, personId);
	}

	// 选择客户的工作表

	public static void deleteCommon() {
		execute("delete from COMMON_ROUTE_CUSTOMER");
	}

	public static void insertSelectCustomer(String customerId) {
		// Keeps one row per customer; SQLite REPLACE deletes the old row first, so a re-selected
		// ID gets a new rowid and moves to the end of the rowid order.
		execute("insert or replace into COMMON_ROUTE_CUSTOMER (ID) values (?)", customerId);
	}

	public static void deleteSelectCustomer(String customerId) {
		execute("delete from COMMON_ROUTE_CUSTOMER where ID=?", customerId);
	}

	public static List<CommonRouteCustomer> searchCommonRouteCustomer() {
		List<CommonRouteCustomer> list = new ArrayList<CommonRouteCustomer>();
		// rowid order returns the customers in the order they were selected.
		Cursor c = SelberexDBApplication.getDataProvider().query("select ID from COMMON_ROUTE_CUSTOMER order by rowid");
		while (c.moveToNext()) {
			CommonRouteCustomer customer = new CommonRouteCustomer();
			customer.setID(c.getString(0));
			list.add(customer);
		}
		c.close();
		return list;
	}

	// 计划明细

	/** 某天(yyyy-MM-dd 00:00:00)计划的客户 */
	public static List<Customers> searchDatePlan(String date) {
		// The date must match the stored DATE text exactly; the inner join drops plan rows whose
		// customer is not in CUSTOMERS, and rowid order keeps the insertion order.
		return DBUtils.queryList(Customers.class, "select c.* from ROUTE_DETAILS d join CUSTOMERS c"
				+ " on c.ID=d.CUSTOMER_ID where d.DATE=? and d.VALID='1' order by d.rowid",
				new String[] { date });
	}

	public static void deteleDatePlan(String date) {
		// Soft-deletes every plan row of that date, so the deletions are uploaded as well.
		execute("update ROUTE_DETAILS set VALID='0',DIRTY='1' where DATE=?", date);
	}

	public static void savePlanRoute(String customerId, String date, Context context) {
		// The ID is the customer ID, "_", and the date, so saving the same customer twice for a
		// day keeps one row; the user and person IDs come from SFAApplication's current user.
		execute("insert or replace into ROUTE_DETAILS (" + DETAILS + ") values (?,?,?,?,?,'1','1')",
				customerId + "_" + date, customerId, date, SFAApplication.getUser_2().getUserID(),
				SFAApplication.getUser_2().getPersonID());
	}

	// 备份与恢复

	public static void deleteRouteDetailsTempDate() {
		execute("delete from ROUTE_DETAILS_TEMP");
	}

	public static void copyRouteDetailsTemp() {
		// Clearing first leaves the backup holding exactly the current rows.
		deleteRouteDetailsTempDate();
		execute("insert into ROUTE_DETAILS_TEMP (" + DETAILS + ") select " + DETAILS + " from ROUTE_DETAILS");
	}

	public static void deleteRouteCommonTempDate() {
		execute("delete from ROUTE_COMMON_DETAILS_TEMP");
	}

	public static void copyRouteCommonTemp() {
		deleteRouteCommonTempDate();
		execute("insert into ROUTE_COMMON_DETAILS_TEMP (" + COMMON_DETAILS + ") select " + COMMON_DETAILS
				+ " from ROUTE_COMMON_DETAILS");
	}

	public static void deleteRouteDetailsDate() {
		// During a restore this must run before copyRouteDetails; copying alone would keep rows
		// added while editing, because replace only overwrites matching IDs.
		execute("delete from ROUTE_DETAILS");
	}

	public static void copyRouteDetails() {
		execute("insert or replace into ROUTE_DETAILS (" + DETAILS + ") select " + DETAILS + " from ROUTE_DETAILS_TEMP");
	}

	public static void deleteRouteCommonDetailsDate() {
		execute("delete from ROUTE_COMMON_DETAILS");
	}

	/**
	 * Run after deleteRouteCommonDetailsDate, so that only the backed-up rows remain.
	 */
	public static void copyRouteCommonDetails() {
		execute("insert or replace into ROUTE_COMMON_DETAILS (" + COMMON_DETAILS + ") select " + COMMON_DETAILS
				+ " from ROUTE_COMMON_DETAILS_TEMP");
	}

	// 上传之后

	public static void updateRouteDetails() {
		// Soft-deleted rows are kept only until they are uploaded; removing them first leaves only
		// live rows to clear.
		execute("delete from ROUTE_DETAILS where VALID='0'");
		execute("update ROUTE_DETAILS set DIRTY='0' where DIRTY='1'");
	}

	public static void updateCommonRouteDirty() {
		execute("update ROUTE_COMMON set DIRTY='0' where DIRTY='1'");
	}

	public static void updateCommonDetailsDirty() {
		execute("delete from ROUTE_COMMON_DETAILS where VALID='0'");
		execute("update ROUTE_COMMON_DETAILS set DIRTY='0' where DIRTY='1'");
	}

	// 待上传的条数

	public static int searchRouteDetails() {
		// Counts the pending plan rows, soft-deleted ones included, since those also carry
		// DIRTY='1'.
		return count("select count(*) from ROUTE_DETAILS where DIRTY='1'");
	}

	public static int searchRouteCommon() {
		return count("select count(*) from ROUTE_COMMON where DIRTY='1'");
	}

	public static int searchRouteCommonDetails() {
		return count("select count(*) from ROUTE_COMMON_DETAILS where DIRTY='1'");
	}
}
