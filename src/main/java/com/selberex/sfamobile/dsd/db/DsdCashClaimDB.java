/*
 * Lists one vehicle's valid cash receipts of one transaction type, each with its customer's name
 * attached, oldest receipt first.
 */
package com.selberex.sfamobile.dsd.db;

import com.selberex.mobile.dbbase.DBUtils;
import com.selberex.sfamobile.dsd.entity.DSDCashReceiptsAll;

import java.util.ArrayList;

/**
 * 车辆的收款记录DSD_CASH_RECEIPTS_ALL
 */
public class DsdCashClaimDB {

	/** 车辆在一个收款类型下的有效收款,带客户名 */
	public static ArrayList<DSDCashReceiptsAll> selectCashRecAllList(String shipUnitId, String typeId) {
		// The left join keeps a receipt whose customer row is missing; its CustomerName is then
		// null. TRANSANCTION_TYPE is the column name as the query uses it.
		return DBUtils.queryList(DSDCashReceiptsAll.class,
				"select dc.*, c.NAME as CustomerName from DSD_CASH_RECEIPTS_ALL dc left join CUSTOMERS c on dc.CUSTOMER_ID=c.ID"
						+ " where dc.SHIP_UNIT_ID=? and dc.TRANSANCTION_TYPE=? and dc.VALID='1' order by dc.RECEIPT_DATE",
				new String[] { shipUnitId, typeId });
	}
}
