/*
 * Data layer for editing periodic routes. Before an edit, copyRouteCustomersToTemp snapshots
 * ROUTE_CUSTOMERS, and recoverRouteCustomers restores that snapshot on cancel. The select methods
 * load route and unrouted customers into CustRoutInfo maps keyed by route-customer ID.
 * saveRouteLine writes them back with DIRTY='1', and removals are soft, setting VALID='0'. Before
 * upload, insertRouteTime and setSyncTransKey stamp the dirty rows. After upload,
 * updateSendRouteCustData purges removed rows and clears DIRTY. ROUTE_STATUS holds per-route edit
 * flags.
 */
package com.selberex.mobile.module.newrouteeditordb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.DBUtils;
import com.selberex.mobile.entity.CustRoutInfo;
import com.selberex.mobile.entity.table.Customers;
import com.selberex.mobile.entity.table.RouteCustomers;
import com.selberex.mobile.entity.table.RouteStatus;
import com.selberex.mobile.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 周期线路:线路客户表ROUTE_CUSTOMERS(VALID='0'为已移出待上传,DIRTY='1'为待上传)、
 * 编辑期间的备份ROUTE_CUSTOMERS_TEMP和各线路的编辑状态ROUTE_STATUS
 */
public class DB_RouteCustomers {

	/**
	 * Column list shared by the copy and the restore statements. Both tables need these columns,
	 * and a column missing from this list is lost on a backup round trip.
	 */
	private static final String COLUMNS = "ID,CUSTOMER_ID,ROUTE_NUMBER,SEQUENCE,FREQUENCE,SOURCE,START_DATE,END_DATE,VALID,DIRTY,sync_trans_key";

	/** 编辑开始前备份线路客户 */
	public static void copyRouteCustomersToTemp() {
		// Clearing first stops the backup from holding old rows beside the new copy when editing
		// starts again.
		deleteRouteCustTemp();
		SelberexDBApplication.getDataProvider().execute("insert into ROUTE_CUSTOMERS_TEMP (" + COLUMNS + ") select "
				+ COLUMNS + " from ROUTE_CUSTOMERS");
	}

	public static void deleteRouteCustTemp() {
		SelberexDBApplication.getDataProvider().execute("delete from ROUTE_CUSTOMERS_TEMP");
	}

	/** 放弃修改:用备份恢复线路客户(没有备份时不动) */
	public static void recoverRouteCustomers() {
		// The delete and the insert share one transaction, so a failing insert rolls back and the
		// original rows stay.
		SQLiteDatabase db = SelberexDBApplication.getDataProvider().getWritableDatabase();
		db.beginTransaction();
		try {
			// The exists guard makes this delete a no-op when the backup is empty, so cancelling
			// without a backup keeps the current rows. The following insert then copies nothing.
			db.execSQL("delete from ROUTE_CUSTOMERS where exists (select 1 from ROUTE_CUSTOMERS_TEMP)");
			db.execSQL("insert or replace into ROUTE_CUSTOMERS (" + COLUMNS + ") select " + COLUMNS
					+ " from ROUTE_CUSTOMERS_TEMP");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 线路的编辑状态,没有时返回null */
	public static RouteStatus selectRouteStatus(String routeNumber) {
		List<RouteStatus> list = queryRouteStatus("select * from ROUTE_STATUS where ROUTE_NUMBER=?",
				new String[] { routeNumber });
		// If several rows match, only the first is returned.
		return list.isEmpty() ? null : list.get(0);
	}

	public static ArrayList<RouteStatus> selectRouteStatus() {
		return queryRouteStatus("select * from ROUTE_STATUS order by ROUTE_NUMBER", null);
	}

	private static ArrayList<RouteStatus> queryRouteStatus(String sql, String[] args) {
		return DBUtils.queryList(RouteStatus.class, sql, args);
	}

	/**
	 * insert or replace: a row that conflicts is replaced as a whole, so all five flags in s are
	 * written.
	 */
	public static void insertRouteStatus(RouteStatus s) {
		SelberexDBApplication.getDataProvider().execute(
				"insert or replace into ROUTE_STATUS (ROUTE_NUMBER,IsChange,IsSave,IsSend,IsRecover) values (?,?,?,?,?)",
				new Object[] { s.getROUTE_NUMBER(), s.getIsChange(), s.getIsSave(), s.getIsSend(), s.getIsRecover() });
	}

	/**
	 * Unlike insertRouteStatus, this changes nothing when the route has no status row yet.
	 */
	public static void updateRouteStatus(RouteStatus s) {
		SelberexDBApplication.getDataProvider().execute(
				"update ROUTE_STATUS set IsChange=?,IsSave=?,IsSend=?,IsRecover=? where ROUTE_NUMBER=?",
				new Object[] { s.getIsChange(), s.getIsSave(), s.getIsSend(), s.getIsRecover(), s.getROUTE_NUMBER() });
	}

	public static void deleteRouteStatus(String routeNumber) {
		SelberexDBApplication.getDataProvider().execute("delete from ROUTE_STATUS where ROUTE_NUMBER=?",
				new Object[] { routeNumber });
	}

	/** 待上传的线路客户记下执行的起止日期 */
	public static void insertRouteTime(String start, String end) {
		// Stamps dirty rows on every route, not on a single route.
		SelberexDBApplication.getDataProvider().execute(
				"update ROUTE_CUSTOMERS set START_DATE=?,END_DATE=? where DIRTY='1'", new Object[] { start, end });
	}

	/** 上传成功:移出的记录删除,其余不再待上传 */
	public static void updateSendRouteCustData() {
		// Every VALID='0' row is deleted, whatever its route or DIRTY value. Every remaining row
		// with DIRTY='1' is then reset to '0'.
		SelberexDBApplication.getDataProvider().execute("delete from ROUTE_CUSTOMERS where VALID='0'");
		SelberexDBApplication.getDataProvider().execute("update ROUTE_CUSTOMERS set DIRTY='0' where DIRTY='1'");
	}

	/** 客户移出线路 */
	public static void deleteRouteCustData(String routeNumber, String customerId) {
		// The row stays in the table so the removal can be uploaded. It drops out of
		// selectRouteCustomers, which only reads VALID='1'.
		SelberexDBApplication.getDataProvider().execute(
				"update ROUTE_CUSTOMERS set VALID='0',DIRTY='1' where ROUTE_NUMBER=? and CUSTOMER_ID=?",
				new Object[] { routeNumber, customerId });
	}

	/** 线路上的客户,按拜访顺序,以线路客户ID为键 */
	public static LinkedHashMap<String, CustRoutInfo> selectRouteCustomers(String routeNumber) {
		// LinkedHashMap keeps the SEQUENCE order the query returns.
		LinkedHashMap<String, CustRoutInfo> map = new LinkedHashMap<String, CustRoutInfo>();
		Cursor c = SelberexDBApplication.getDataProvider().query(
				"select rc.ID,rc.CUSTOMER_ID,rc.ROUTE_NUMBER,rc.FREQUENCE,rc.SOURCE,c.CODE,c.NAME,c.CONTACT_NAME,c.TELEPHONE,"
						+ "c.ADDRESS_LINE,c.LAT,c.LON from ROUTE_CUSTOMERS rc"
						+ " join CUSTOMERS c on c.ID=rc.CUSTOMER_ID where rc.ROUTE_NUMBER=? and rc.VALID='1'"
						+ " order by rc.SEQUENCE", new String[] { routeNumber });
		try {
			while (c.moveToNext()) {
				CustRoutInfo info = new CustRoutInfo();
				// Both entities are filled from the same joined row. The customer's ID is then set
				// from CUSTOMER_ID, because the result's ID column is rc.ID, not the customer ID.
				DBUtils.setValuesFromCursor(c, info.getRoutecust());
				DBUtils.setValuesFromCursor(c, info.getCustomer());
				info.getCustomer().setID(info.getRoutecust().getCUSTOMER_ID());
				// Loaded entries are marked with operate "0" and planning "1", and they remember
				// this route as their old route.
				info.setOperate("0");
				info.setIsPlaning("1");
				info.setCustomerOldRoute(routeNumber);
				map.put(info.getRoutecust().getID(), info);
			}
		} finally {
			c.close();
		}
		return map;
	}

	/** 不在线路上的有效客户,各给一条新的线路客户记录 */
	public static LinkedHashMap<String, CustRoutInfo> selectNoRouteCustomers(String routeNumber) {
		LinkedHashMap<String, CustRoutInfo> map = new LinkedHashMap<String, CustRoutInfo>();
		// The subquery excludes only customers active on this route, so customers on other routes
		// are still listed.
		Cursor c = SelberexDBApplication.getDataProvider().query(
				"select * from CUSTOMERS where VALID='1' and ID not in (select CUSTOMER_ID from ROUTE_CUSTOMERS"
						+ " where ROUTE_NUMBER=? and VALID='1') order by NAME", new String[] { routeNumber });
		try {
			while (c.moveToNext()) {
				CustRoutInfo info = new CustRoutInfo();
				Customers customer = info.getCustomer();
				DBUtils.setValuesFromCursor(c, customer);
				RouteCustomers rc = info.getRoutecust();
				// Each call makes fresh UUIDs, so the same customer gets a different key on each
				// load. saveRouteLine writes its routeNumber argument rather than this
				// ROUTE_NUMBER.
				rc.setID(StringUtil.getUUID());
				rc.setCUSTOMER_ID(customer.getID());
				rc.setROUTE_NUMBER("0");
				rc.setFREQUENCE("1");
				info.setOperate("");
				map.put(rc.getID(), info);
			}
		} finally {
			c.close();
		}
		return map;
	}

	/** 保存线路:map里的客户按顺序在线路上,没有顺序的(地图上新规划的)排在其他客户之后;线路上其余的客户移出 */
	public static void saveRouteLine(HashMap<String, CustRoutInfo> map, String routeNumber) {
		// last becomes the highest numeric new sequence, and missing or non-numeric values count
		// as 0. Example: sequences "1", "3" and null give last=3. The null entry is then saved
		// with SEQUENCE 4, and a second unsequenced entry would get 5.
		int last = 0;
		for (CustRoutInfo info : map.values()) {
			last = Math.max(last, StringUtil.toInt(info.getNewSequence(), 0));
		}
		SQLiteDatabase db = SelberexDBApplication.getDataProvider().getWritableDatabase();
		db.beginTransaction();
		try {
			for (CustRoutInfo info : map.values()) {
				RouteCustomers rc = info.getRoutecust();
				// A missing sequence maps to -1 and takes ++last. Every row is written with
				// VALID='1' and DIRTY='1'.
				int sequence = StringUtil.toInt(info.getNewSequence(), -1);
				db.execSQL("insert or replace into ROUTE_CUSTOMERS (ID,CUSTOMER_ID,ROUTE_NUMBER,SEQUENCE,FREQUENCE,SOURCE,VALID,DIRTY)"
						+ " values (?,?,?,?,?,?,'1','1')", new Object[] { rc.getID(), rc.getCUSTOMER_ID(), routeNumber,
						sequence < 0 ? ++last : sequence, rc.getFREQUENCE(), rc.getSOURCE() });
			}
			// This query runs in the same transaction after the inserts, so it sees the new rows.
			// Any active row whose ID is not a key of map is soft-removed, which relies on map
			// being keyed by route-customer ID as the select methods build it.
			Cursor c = db.rawQuery("select ID from ROUTE_CUSTOMERS where ROUTE_NUMBER=? and VALID='1'",
					new String[] { routeNumber });
			List<String> removed = new ArrayList<String>();
			while (c.moveToNext()) {
				if (!map.containsKey(c.getString(0))) {
					removed.add(c.getString(0));
				}
			}
			c.close();
			for (String id : removed) {
				db.execSQL("update ROUTE_CUSTOMERS set VALID='0',DIRTY='1' where ID=?", new Object[] { id });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 待上传的线路号,如"135" */
	public static String selectSendRouteNumbers() {
		// Route numbers are joined with no separator, in ROUTE_NUMBER order. An empty string means
		// no route is marked for sending.
		StringBuilder routes = new StringBuilder();
		for (RouteStatus s : selectRouteStatus()) {
			if ("1".equals(s.getIsSend())) {
				routes.append(s.getROUTE_NUMBER());
			}
		}
		return routes.toString();
	}

	/** 待上传的线路客户标上本次上传的key */
	public static void setSyncTransKey(String key) {
		// Only rows still DIRTY='1' receive the key. Rows already cleared by
		// updateSendRouteCustData keep whatever key they had.
		SelberexDBApplication.getDataProvider().execute(
				"update ROUTE_CUSTOMERS set sync_trans_key=? where DIRTY='1'", new Object[] { key });
	}
}
