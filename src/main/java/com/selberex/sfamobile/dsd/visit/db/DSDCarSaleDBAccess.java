/*
 * Keeps DSD_SHIP_INVENTORY_ONHAND in step with transactions. One method subtracts a transaction's
 * line quantities from the matching on-hand rows. The other adds a quantity to one row, creating
 * it at zero first. Both set DIRTY=1 on the rows they change.
 */
package com.selberex.sfamobile.dsd.visit.db;

import com.selberex.mobile.SelberexDBApplication;

/**
 * 车销库存:按交易行增减车上的现有量
 */
public class DSDCarSaleDBAccess {

	/** 撤销一个交易对现有量的改变 */
	public static void recoveryOnHandByTrans(String transId) {
		// The correlated subquery sums the quantities of the transaction's lines that match each
		// row's stack, item, item type and UOM. The exists clause restricts the update to rows
		// with at least one such line, so other rows keep their quantity and DIRTY flag. For
		// example, lines of 3 and 2 turn an on-hand of 10 into 5. transId is bound twice, once per
		// placeholder.
		SelberexDBApplication.getDataProvider().execute(
				"update DSD_SHIP_INVENTORY_ONHAND set DIRTY=1, ONHAND_QUANTITY=ONHAND_QUANTITY-(select total(l.TRANSACTION_QUANTITY)"
						+ " from DSD_SHIP_TRANSACTION_LINES_ALL l where l.TRANSACTION_HEADER_ID=?"
						+ " and l.SHIP_UNIT_STACK_ID=DSD_SHIP_INVENTORY_ONHAND.SHIP_UNIT_STACK_ID"
						+ " and l.INVENTORY_ITEM_ID=DSD_SHIP_INVENTORY_ONHAND.INVENTORY_ITEM_ID"
						+ " and l.INVENTORY_ITEM_TYPE=DSD_SHIP_INVENTORY_ONHAND.INVENTORY_ITEM_TYPE and l.UOM=DSD_SHIP_INVENTORY_ONHAND.UOM)"
						+ " where exists (select 1 from DSD_SHIP_TRANSACTION_LINES_ALL l where l.TRANSACTION_HEADER_ID=?"
						+ " and l.SHIP_UNIT_STACK_ID=DSD_SHIP_INVENTORY_ONHAND.SHIP_UNIT_STACK_ID"
						+ " and l.INVENTORY_ITEM_ID=DSD_SHIP_INVENTORY_ONHAND.INVENTORY_ITEM_ID"
						+ " and l.INVENTORY_ITEM_TYPE=DSD_SHIP_INVENTORY_ONHAND.INVENTORY_ITEM_TYPE and l.UOM=DSD_SHIP_INVENTORY_ONHAND.UOM)",
				new Object[] { transId, transId });
	}

	/** 现有量加上quantity(负数为减),没有这行时新建 */
	public static void addOnHand(int shipUnitId, int stackId, String itemId, int itemType, int uom, int quantity, String domainId) {
		// Insert or ignore adds a zero-quantity row so the update below has a row to change. If
		// the insert conflicts, it is skipped without error.
		SelberexDBApplication.getDataProvider().execute(
				"insert or ignore into DSD_SHIP_INVENTORY_ONHAND (SHIP_UNIT_ID, SHIP_UNIT_STACK_ID, INVENTORY_ITEM_ID,"
						+ " INVENTORY_ITEM_TYPE, UOM, ONHAND_QUANTITY, DOMAIN_ID, DIRTY) values (?,?,?,?,?,0,?,1)",
				new Object[] { shipUnitId, stackId, itemId, itemType, uom, domainId });
		// The quantity is added to rows matched by stack, item, type and UOM. For example,
		// quantity -4 on an on-hand of 10 leaves 6.
		SelberexDBApplication.getDataProvider().execute(
				"update DSD_SHIP_INVENTORY_ONHAND set ONHAND_QUANTITY=ONHAND_QUANTITY+?, DIRTY=1 where SHIP_UNIT_STACK_ID=?"
						+ " and INVENTORY_ITEM_ID=? and INVENTORY_ITEM_TYPE=? and UOM=?",
				new Object[] { quantity, stackId, itemId, itemType, uom });
	}
}
