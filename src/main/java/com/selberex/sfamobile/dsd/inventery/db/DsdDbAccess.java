/*
 * Data access for vehicle sales. It finds the truck of the selected or a given plan, the truck's
 * stacks filtered by type, and products by barcode or code. It also updates transaction headers
 * and lines (signatures, memo, submit status), the release-reserved flag on a plan and checks for
 * task photos. All reads go through cursors that are closed before returning.
 */
package com.selberex.sfamobile.dsd.inventery.db;

import android.database.Cursor;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.DBUtils;
import com.selberex.mobile.dbbase.SharedPreferenceProvider;
import com.selberex.mobile.entity.table.Products;
import com.selberex.mobile.module.dsd.entity.TruckInfo;
import com.selberex.mobile.module.dsd.entity.TruckStackInfo;
import com.selberex.mobile.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 车销:车辆、货柜、产品和进销存交易的读写
 */
public class DsdDbAccess {

	/** 货柜类型:1商品柜(可入库),2退货柜 */
	public static final String STACK_TYPE_GOODS = "1";

	/** 当前选中计划的车辆,没有时为null */
	public static TruckInfo getTruckInfo() {
		// The selected plan ID comes from shared preferences under the application root context;
		// start in the plan adapter sets it.
		return getTruckInfo(SharedPreferenceProvider.getDSDSelectedPlan(SelberexDBApplication.getRootContext()));
	}

	/** 计划的车辆,没有计划或车辆时为null */
	public static TruckInfo getTruckInfo(String planId) {
		// A null or empty plan ID returns null without querying.
		if (StringUtil.isEmpty(planId)) {
			return null;
		}
		// The inner join returns no row when either the plan or its unit is missing, which gives
		// null. Only the first row is used.
		Cursor c = SelberexDBApplication.getDataProvider().query(
				"select u.* from DSD_SHIP_UNIT u inner join DSD_SHIP_PLAN_HEADERS p on p.SHIP_UNIT_ID=u.SHIP_UNIT_ID"
						+ " where p.SHIP_PLAN_HEADER_ID=?", new String[] { planId });
		TruckInfo truck = c.moveToFirst() ? getTruckInfo(c) : null;
		c.close();
		return truck;
	}

	/** 游标当前的DSD_SHIP_UNIT行 */
	public static TruckInfo getTruckInfo(Cursor c) {
		TruckInfo truck = new TruckInfo();
		truck.setShipUnitID(c.getInt(c.getColumnIndex("SHIP_UNIT_ID")));
		truck.setShipUnitNumber(c.getString(c.getColumnIndex("SHIP_UNIT_NUMBER")));
		truck.setTruck_number(c.getString(c.getColumnIndex("TRUCK_NUMBER")));
		truck.setTruck_org_id(c.getString(c.getColumnIndex("ORG_ID")));
		truck.setShipUnitName(c.getString(c.getColumnIndex("SHIP_UNIT_NAME")));
		truck.setShipUnitPhoto(c.getString(c.getColumnIndex("SHIP_UNIT_PHOTO")));
		return truck;
	}

	/** 车辆的有效货柜;type为"-1"时是全部,否则是该类型的 */
	public static List<TruckStackInfo> getTruckStackList(String shipUnitId, String type) {
		List<TruckStackInfo> list = new ArrayList<TruckStackInfo>();
		// The type is bound twice: "-1" makes the first test true so every stack matches, and "1"
		// matches only rows with STACK_TYPE '1'. Stacks are sorted by ID, the order the spinner
		// shows.
		Cursor c = SelberexDBApplication.getDataProvider().query(
				"select SHIP_UNIT_STACK_ID, SHIP_UNIT_STACK_NAME from DSD_SHIP_UNIT_STACK where SHIP_UNIT_ID=? and VALID='1'"
						+ " and (?='-1' or STACK_TYPE=?) order by SHIP_UNIT_STACK_ID", new String[] { shipUnitId, type, type });
		while (c.moveToNext()) {
			TruckStackInfo stack = new TruckStackInfo();
			stack.setShipUnitStackID(c.getInt(0));
			stack.setShipUnitStackName(c.getString(1));
			list.add(stack);
		}
		c.close();
		return list;
	}

	/** 可以入库的货柜 */
	public static List<TruckStackInfo> getTruckAddStackList(String shipUnitId) {
		return getTruckStackList(shipUnitId, STACK_TYPE_GOODS);
	}

	/** 条码或编码对应的产品,没有时为null */
	public static Products getProductFromBarcode(String barcode) {
		// The same value is matched against both BARCODE and CODE; if several products match, only
		// the first row is used.
		Cursor c = SelberexDBApplication.getDataProvider().query(
				"select * from PRODUCTS where VALID='1' and (BARCODE=? or CODE=?)", new String[] { barcode, barcode });
		Products p = null;
		if (c.moveToFirst()) {
			p = new Products();
			DBUtils.setValuesFromCursor(c, p);
		}
		c.close();
		return p;
	}

	/** 签名图片的路径:type 1是进销存交易,2是盘点 */
	public static void updateTransactionSignture(String driverPath, String otherPath, String transId, int type) {
		// Type 2 updates the stock-count header by DCI_ID; any other type updates the transaction
		// header.
		String table = type == 2 ? "DSD_CHECKING_INVENTORY set SIGNATURE_DRIVER=?, SIGNATURE_OTHER=? where DCI_ID=?"
				: "DSD_SHIP_TRANSACTION_HEADERS_ALL set SIGNATURE_DRIVER=?, SIGNATURE_OTHER=? where TRANSACTION_HEADER_ID=?";
		SelberexDBApplication.getDataProvider().execute("update " + table, new Object[] { driverPath, otherPath, transId });
	}

	public static String getReleaseReservedFlag(String shipPlanHeaderId) {
		// Returns the single value of RELEASE_RESERVED_FLAG for this plan.
		return SelberexDBApplication.getDataProvider().executeScalar(
				"select RELEASE_RESERVED_FLAG from DSD_SHIP_PLAN_HEADERS where SHIP_PLAN_HEADER_ID=?", new String[] { shipPlanHeaderId });
	}

	public static void updateReleaseReservedFlag(String shipPlanHeaderId) {
		// Sets the flag to '1'; it is never reset here.
		SelberexDBApplication.getDataProvider().execute(
				"update DSD_SHIP_PLAN_HEADERS set RELEASE_RESERVED_FLAG='1' where SHIP_PLAN_HEADER_ID=?", new Object[] { shipPlanHeaderId });
	}

	public static void updateTransactionMemo(String memo, String transId) {
		SelberexDBApplication.getDataProvider().execute(
				"update DSD_SHIP_TRANSACTION_HEADERS_ALL set MEMO=? where TRANSACTION_HEADER_ID=?", new Object[] { memo, transId });
	}

	/** 交易头提交:状态1 */
	public static void updateTransactionHead(String transId) {
		// Marks the header submitted ('1') and dirty.
		SelberexDBApplication.getDataProvider().execute(
				"update DSD_SHIP_TRANSACTION_HEADERS_ALL set STATUS='1', DIRTY='1' where TRANSACTION_HEADER_ID=?", new Object[] { transId });
	}

	/** 交易行提交:状态1 */
	public static void updateTransactionLines(String transId) {
		// Marks every line of the header submitted; the lines have no DIRTY column to set.
		SelberexDBApplication.getDataProvider().execute(
				"update DSD_SHIP_TRANSACTION_LINES_ALL set STATUS='1' where TRANSACTION_HEADER_ID=?", new Object[] { transId });
	}

	/** 以guid为任务ID的照片是否存在 */
	public static boolean checkHasPhoto(String guid) {
		// Counts CUSTOMER_MEDIA rows for this task ID; any result other than the text "0" returns
		// true.
		return !"0".equals(SelberexDBApplication.getDataProvider().executeScalar(
				"select count(*) from CUSTOMER_MEDIA where TASK_ID=?", new String[] { guid }));
	}
}
