/*
 * Reads and writes for the visit review screen. Most methods are counts or sums over
 * PRODUCT_TRANSACTIONS, CUSTOMER_MEDIA and CUSTOMER_ASSETS, all passed through count. count turns
 * the scalar text into an int and treats a null result as zero. The review text is stored per
 * visit in CUSTOMER_CALL_REVIEW and per customer in CUSTOMER_CALL_REVIEW_LASTTIME.
 */
package com.selberex.mobile.module.visitback;

import android.database.Cursor;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.commondb.DB_Dictionaryitems;
import com.selberex.mobile.entity.table.CustomerCallReview;
import com.selberex.mobile.entity.table.CustomerCallReviewLasttime;

import java.util.ArrayList;

/**
 * 拜访回顾的读写:拜访总结和本次拜访的各项数量
 */
public class VisitBackDB {

	/**
	 * Media type that divides CUSTOMER_MEDIA rows between getAudioNumber and getPhotoNumber.
	 */
	private static final String AUDIO_TYPE = "4154";

	/** 拜访已保存的总结 */
	public static String selectCallReview(String visitId) {
		return SelberexDBApplication.getDataProvider().executeScalar(
				"select CallResult from CUSTOMER_CALL_REVIEW where VISIT_ID=?", new String[] { visitId });
	}

	/** 拜访商品记录里用到的单位 */
	public static ArrayList<String> getDictionaryID() {
		ArrayList<String> ids = new ArrayList<String>();
		Cursor c = SelberexDBApplication.getDataProvider().query(
				"select distinct UNIT_ID from PRODUCT_TRANSACTIONS where UNIT_ID is not null", null);
		while (c.moveToNext()) {
			ids.add(c.getString(0));
		}
		c.close();
		return ids;
	}

	public static String getDictionaryName(String dictionaryItemId) {
		return DB_Dictionaryitems.getDictionaryName(dictionaryItemId);
	}

	/** 客户在车销计划下的预发货数量 */
	public static int getPresendingNumber(String customerId, String shipPlanHeaderId, String unitId) {
		// A null plan ID is bound as "" and the column is wrapped in ifnull. A null plan therefore
		// matches rows with no SHIP_PLAN_HEADER_ID.
		return count("select sum(QUANTITY) from PRODUCT_TRANSACTIONS where CUSTOMER_ID=?"
				+ " and ifnull(SHIP_PLAN_HEADER_ID,'')=? and UNIT_ID=?", customerId,
				shipPlanHeaderId == null ? "" : shipPlanHeaderId, unitId);
	}

	/** 拜访中某类交易(收货、直营、退货、置换)的数量 */
	public static int getProductNumber(String transType, String visitId, String unitId) {
		return count("select sum(QUANTITY) from PRODUCT_TRANSACTIONS where TRANS_TYPE=? and VISIT_ID=? and UNIT_ID=?",
				transType, visitId, unitId);
	}

	/** 订单行项数 */
	public static int getOrderParts(String visitId, String orderType) {
		return count("select count(*) from PRODUCT_TRANSACTIONS where VISIT_ID=? and TRANS_TYPE=?", visitId, orderType);
	}

	/** 订单商品总数 */
	public static int getOrderNumber(String visitId) {
		return count("select sum(QUANTITY) from PRODUCT_TRANSACTIONS where VISIT_ID=? and TRANS_TYPE='3001'", visitId);
	}

	public static int getAudioNumber(String visitId) {
		return count("select count(*) from CUSTOMER_MEDIA where VISIT_ID=? and MEDIA_TYPE_ID=?", visitId, AUDIO_TYPE);
	}

	public static int getPhotoNumber(String visitId) {
		// ifnull puts rows with no media type on the photo side. The audio count plus this count
		// therefore equals getCustomerMediaCount for the same visit.
		return count("select count(*) from CUSTOMER_MEDIA where VISIT_ID=? and ifnull(MEDIA_TYPE_ID,'')<>?", visitId,
				AUDIO_TYPE);
	}

	public static int getCustomerMediaCount(String visitId) {
		return count("select count(*) from CUSTOMER_MEDIA where VISIT_ID=?", visitId);
	}

	public static int getAssetNumber(String customerId) {
		return count("select count(*) from CUSTOMER_ASSETS where CUSTOMER_ID=?", customerId);
	}

	public static int getAssetsNew(String assetType, String customerId) {
		return count("select count(*) from CUSTOMER_ASSETS where ASSET_TYPE=? and CUSTOMER_ID=?", assetType, customerId);
	}

	public static int getAssetsCollection(String assetType, String customerId) {
		// Runs the same query as getAssetsNew, so the two results differ only by the assetType the
		// caller passes.
		return getAssetsNew(assetType, customerId);
	}

	public static void insertCallReview(CustomerCallReview cr) {
		SelberexDBApplication.getDataProvider().execute("insert or replace into CUSTOMER_CALL_REVIEW (ID, VISIT_ID,"
				+ " CustomerID, CallResult, CallDate, UUID, ORG_ID, Dirty, DOMAIN_ID) values (?,?,?,?,?,?,?,?,?)",
				new Object[] { cr.getID(), cr.getVISIT_ID(), cr.getCustomerID(), cr.getCallResult(), cr.getCallDate(),
						cr.getUUID(), cr.getORG_ID(), cr.getDirty(), cr.getDOMAIN_ID() });
	}

	public static void updateCallReviewLastTime(CustomerCallReviewLasttime cs) {
		SelberexDBApplication.getDataProvider().execute("insert or replace into CUSTOMER_CALL_REVIEW_LASTTIME"
				+ " (CUSTOMERID, CallDate, CallResult) values (?,?,?)",
				new Object[] { cs.getCUSTOMERID(), cs.getCallDate(), cs.getCallResult() });
	}

	/**
	 * sum() over no rows yields a null scalar, which becomes 0 here. Parsing as double and then
	 * casting accepts decimal text: "12.0" becomes 12 and "2.7" truncates to 2.
	 */
	private static int count(String sql, String... args) {
		String n = SelberexDBApplication.getDataProvider().executeScalar(sql, args);
		return n == null ? 0 : (int) Double.parseDouble(n);
	}
}
