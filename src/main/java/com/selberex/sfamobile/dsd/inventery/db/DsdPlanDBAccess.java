/*
 * Reads and updates ship plans in DSD_SHIP_PLAN_HEADERS through the app's data provider. Nothing
 * is cached in memory: each call runs one SQL statement. selectPlanList and selectStarttingPlanID
 * read plans. updateAllStatus and updateStatus write status codes. selectCarID looks up one plan's
 * ship unit.
 */
package com.selberex.sfamobile.dsd.inventery.db;

import android.database.Cursor;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.DBUtils;
import com.selberex.mobile.module.dsd.entity.TransPlanEnt;

import java.util.ArrayList;

/**
 * 配送计划DSD_SHIP_PLAN_HEADERS的读写
 */
public class DsdPlanDBAccess {

	/** 有效的计划,按配送日期;关闭(5803)的计划选择状态为"3",其他为"0" */
	public static ArrayList<TransPlanEnt> selectPlanList() {
		// The left join keeps plans with no matching ship unit, whose ship_unit_number is then
		// null. A null STATUS is reported as '5801'. Plans sharing a shipment date are ordered by
		// plan number, so the list order is stable.
		return DBUtils.queryList(TransPlanEnt.class,
				"select p.SHIP_PLAN_HEADER_ID as plan_id, p.PLAN_NUMBER as plan_number, ifnull(p.STATUS,'5801') as plan_status,"
						+ " case when p.STATUS='5803' then '3' else '0' end as plan_select_status, p.SHIP_UNIT_ID as ship_unit_id,"
						+ " u.SHIP_UNIT_NUMBER as ship_unit_number, p.SHIPMENT_DATE as shippment_date"
						+ " from DSD_SHIP_PLAN_HEADERS p left join DSD_SHIP_UNIT u on p.SHIP_UNIT_ID=u.SHIP_UNIT_ID"
						+ " where p.VALID='1' order by p.SHIPMENT_DATE, p.PLAN_NUMBER",
				null);
	}

	/** 已开始(5802)的计划 */
	public static ArrayList<String> selectStarttingPlanID() {
		ArrayList<String> ids = new ArrayList<String>();
		// Returns an empty list when no plan has status 5802.
		Cursor c = SelberexDBApplication.getDataProvider().query(
				"select SHIP_PLAN_HEADER_ID from DSD_SHIP_PLAN_HEADERS where STATUS=?", new String[] { "5802" });
		while (c.moveToNext()) {
			ids.add(c.getString(0));
		}
		c.close();
		return ids;
	}

	/** 没有开始的计划时:已开始的计划回到未开始 */
	public static void updateAllStatus() {
		// Resets every started plan at once, whichever plan it is. When no row has 5802 it changes
		// nothing.
		SelberexDBApplication.getDataProvider().execute(
				"update DSD_SHIP_PLAN_HEADERS set STATUS=? where STATUS=?", new Object[] { "5801", "5802" });
	}

	public static void updateStatus(String planId, String status) {
		// The status is written as given. An unknown planId matches no row and updates nothing.
		SelberexDBApplication.getDataProvider().execute(
				"update DSD_SHIP_PLAN_HEADERS set STATUS=? where SHIP_PLAN_HEADER_ID=?", new Object[] { status, planId });
	}

	/** 计划的车辆ID,没有时为"" */
	public static String selectCarID(String planId) {
		String id = SelberexDBApplication.getDataProvider().executeScalar(
				"select SHIP_UNIT_ID from DSD_SHIP_PLAN_HEADERS where SHIP_PLAN_HEADER_ID=?", new String[] { planId });
		// executeScalar's null, whether from no matching plan or a null SHIP_UNIT_ID, becomes "".
		return id == null ? "" : id;
	}
}
