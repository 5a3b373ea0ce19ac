/*
 * Reads and clears order data that was downloaded into the local tables for order lookup. Header
 * search, line paging, line count and totals all key on the header id. Order lines link to their
 * header through SALE_HEADER_ID.
 */
package com.selberex.sfamobile.query.db;

import android.database.Cursor;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.DBUtils;
import com.selberex.sfamobile.query.entity.DmsOrderHeader;
import com.selberex.sfamobile.query.entity.DmsOrderLines;

import java.util.ArrayList;

/**
 * 订单查询:下载到本地的订单头(DMS_ORDER_HEADERS)和订单行(DMS_ORDER_LINES)
 */
public class DBOrderQueryAccess {

	/**
	 * 订单号、客户编号或客户名称包含text的订单,按订单日期倒序;text为空时全部
	 */
	public static ArrayList<DmsOrderHeader> queryOrderHeaders(String text) {
		// A null or blank text becomes the pattern "%%", which matches every non-null value. For
		// example, " 123 " is trimmed and becomes "%123%", and that one pattern is bound to all
		// three columns.
		String like = "%" + (text == null ? "" : text.trim()) + "%";
		return DBUtils.queryList(DmsOrderHeader.class,
				"select * from DMS_ORDER_HEADERS where ORDER_HEADER_ID like ? or CUSTOMER_CODE like ? or CUSTOMER_NAME like ? order by ORDER_DATE desc",
				new String[] { like, like, like });
	}

	/**
	 * 删除查询下载的订单和订单行
	 */
	public static void deleteSearchedOrder() {
		// Clears both tables completely, not just one order. Lines are deleted first, then
		// headers.
		SelberexDBApplication.getDataProvider().execute("delete from DMS_ORDER_LINES");
		SelberexDBApplication.getDataProvider().execute("delete from DMS_ORDER_HEADERS");
	}

	/**
	 * 订单的一页订单行
	 */
	public static ArrayList<DmsOrderLines> queryOrderLines(String orderId, int pageSize, int offset) {
		return DBUtils.queryList(DmsOrderLines.class,
				"select * from DMS_ORDER_LINES where SALE_HEADER_ID=? order by PRODUCT_CODE limit ? offset ?",
				new String[] { orderId, String.valueOf(pageSize), String.valueOf(offset) });
	}

	public static String getOrderLineCount(String orderId) {
		// The count comes back as a string from executeScalar, not as a number.
		return SelberexDBApplication.getDataProvider().executeScalar(
				"select count(*) from DMS_ORDER_LINES where SALE_HEADER_ID=?", new String[] { orderId });
	}

	/**
	 * 订单的箱数(数量合计)和金额(数量×单价合计,两位小数)
	 */
	public static String[] getOrderSummary(String orderId) {
		Cursor c = SelberexDBApplication.getDataProvider().query(
				"select total(QUANTITY_ORDERED), total(QUANTITY_ORDERED*SELLING_PRICE) from DMS_ORDER_LINES where SALE_HEADER_ID=?",
				new String[] { orderId });
		// These defaults are returned when the cursor has no row.
		String[] summary = new String[] { "0", "0.00" };
		// total() returns 0.0 when no lines match, so an order with no lines still yields a row
		// and gives "0" and "0.00".
		if (c.moveToFirst()) {
			double box = c.getDouble(0);
			// Whole-number totals drop the ".0". For example, 12.0 becomes "12" and 12.5 stays
			// "12.5".
			summary[0] = box == Math.floor(box) ? String.valueOf((long) box) : String.valueOf(box);
			// Locale.US keeps the decimal point whatever the device locale is. For example,
			// 1234.567 becomes "1234.57".
			summary[1] = String.format(java.util.Locale.US, "%.2f", c.getDouble(1));
		}
		c.close();
		return summary;
	}
}
