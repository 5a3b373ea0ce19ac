/*
 * Reads and writes stock transactions for a vehicle: a header row in
 * DSD_SHIP_TRANSACTION_HEADERS_ALL and its lines in DSD_SHIP_TRANSACTION_LINES_ALL, both keyed by
 * the same header ID. A caller rewrites a transaction by deleting it with deleteTransDataByID,
 * then inserting one header and any number of lines, all marked unsubmitted. The entity-based
 * inserts save whole objects instead.
 */
package com.selberex.sfamobile.dsd.db;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.DBUtils;
import com.selberex.mobile.module.dsd.entity.DSDShipTransactionHeadersAll;
import com.selberex.mobile.module.dsd.entity.DSDShipTransactionLinesAll;

/**
 * 进销存交易DSD_SHIP_TRANSACTION_HEADERS_ALL / LINES_ALL的读写
 */
public class DB_DSDShipTrans {

	/** 删除一个交易的头和行 */
	public static void deleteTransDataByID(String transId) {
		// Lines go first and the header last, so no line is left pointing at a header that has
		// already been removed.
		SelberexDBApplication.getDataProvider().execute(
				"delete from DSD_SHIP_TRANSACTION_LINES_ALL where TRANSACTION_HEADER_ID=?", new Object[] { transId });
		SelberexDBApplication.getDataProvider().execute(
				"delete from DSD_SHIP_TRANSACTION_HEADERS_ALL where TRANSACTION_HEADER_ID=?", new Object[] { transId });
	}

	/** 新建交易头(未提交) */
	public static void insertTransHeader(String transId, int typeId, int shipUnitId, String date, String userId, String orgId, String domainId) {
		// The transaction number is set to the header ID itself, which is why the printed slip can
		// show the ID as its number. PRINTED_COUNT starts at 0, STATUS at '0' (unsubmitted), and
		// VALID and DIRTY at '1'.
		SelberexDBApplication.getDataProvider().execute(
				"insert into DSD_SHIP_TRANSACTION_HEADERS_ALL (TRANSACTION_HEADER_ID, TRANSACTION_NUMBER, TRANSACTION_DATE,"
						+ " TRANSACTION_TYPE_ID, USER_ID, SHIP_UNIT_ID, PRINTED_COUNT, STATUS, ORG_ID, DOMAIN_ID, VALID, DIRTY)"
						+ " values (?,?,?,?,?,?,0,'0',?,?,'1','1')",
				new Object[] { transId, transId, date, typeId, userId, shipUnitId, orgId, domainId });
	}

	/** 新建交易行(未提交) */
	public static void insertTransLine(String transId, int typeId, String sourceCode, int shipUnitId, int stackId, String itemId,
			int itemType, int uom, int quantity, String date, String userId, String orgId, String domainId) {
		// The line ID joins header, stack, item, item type and unit with underscores: header "T1",
		// stack 3, item "P9", type 1, unit 2 gives "T1_3_P9_1_2". A second line with the same five
		// values in one transaction gets the same ID. Each line starts with STATUS '0'.
		SelberexDBApplication.getDataProvider().execute(
				"insert into DSD_SHIP_TRANSACTION_LINES_ALL (TRANSACTION_ID, TRANSACTION_HEADER_ID, TRANSACTION_DATE,"
						+ " TRANSACTION_QUANTITY, TRANSACTION_TYPE_ID, INVENTORY_ITEM_ID, INVENTORY_ITEM_TYPE, UOM, SOURCE_CODE,"
						+ " SHIP_UNIT_ID, SHIP_UNIT_STACK_ID, USER_ID, STATUS, ORG_ID, DOMAIN_ID, VALID)"
						+ " values (?,?,?,?,?,?,?,?,?,?,?,?,'0',?,?,'1')",
				new Object[] { transId + "_" + stackId + "_" + itemId + "_" + itemType + "_" + uom, transId, date, quantity, typeId,
						itemId, itemType, uom, sourceCode, shipUnitId, stackId, userId, orgId, domainId });
	}

	/** 删除旧的交易头和行,以便同一交易号重新写入 */
	public static void deleteOldTransData(String transId) {
		// Same deletion as deleteTransDataByID, kept under a second name.
		deleteTransDataByID(transId);
	}

	public static void insertDSDShipTransHeader(DSDShipTransactionHeadersAll header) {
		DBUtils.saveEntity("DSD_SHIP_TRANSACTION_HEADERS_ALL", header);
	}

	public static void insertDSDShipTransLine(DSDShipTransactionLinesAll line) {
		DBUtils.saveEntity("DSD_SHIP_TRANSACTION_LINES_ALL", line);
	}
}
