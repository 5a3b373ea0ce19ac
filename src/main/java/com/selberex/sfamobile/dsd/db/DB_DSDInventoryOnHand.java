/*
 * Reads and writes on-hand rows. The getter returns either the stored row or a zero-quantity
 * default with the same keys. The update method passes the entity to DBUtils.saveEntity.
 */
package com.selberex.sfamobile.dsd.db;

import android.database.Cursor;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.DBUtils;
import com.selberex.mobile.module.dsd.entity.DSDShipInventoryOnhand;

/**
 * 车上现有量DSD_SHIP_INVENTORY_ONHAND
 */
public class DB_DSDInventoryOnHand {

	/** 货柜里一种产品的现有量行;还没有时是数量为0的新行 */
	public static DSDShipInventoryOnhand getDSDShipINventoryOnHand(int shipUnitId, Integer stackId, int uom, int itemType, String itemId) {
		// Defaults are set first, so when no row matches, the caller still gets an entity that
		// carries the keys and a quantity of "0".
		DSDShipInventoryOnhand onhand = new DSDShipInventoryOnhand();
		onhand.setSHIP_UNIT_ID(String.valueOf(shipUnitId));
		// A null stackId becomes the text "null", both here and in the query argument.
		onhand.setSHIP_UNIT_STACK_ID(String.valueOf(stackId));
		onhand.setUOM(String.valueOf(uom));
		onhand.setINVENTORY_ITEM_TYPE(String.valueOf(itemType));
		onhand.setINVENTORY_ITEM_ID(itemId);
		onhand.setONHAND_QUANTITY("0");
		// The lookup matches on stack, unit, item type and item; shipUnitId only fills the
		// default.
		Cursor c = SelberexDBApplication.getDataProvider().query(
				"select * from DSD_SHIP_INVENTORY_ONHAND where SHIP_UNIT_STACK_ID=? and UOM=? and INVENTORY_ITEM_TYPE=? and INVENTORY_ITEM_ID=?",
				new String[] { String.valueOf(stackId), String.valueOf(uom), String.valueOf(itemType), itemId });
		if (c.moveToFirst()) {
			// A found row overwrites the defaults.
			DBUtils.setValuesFromCursor(c, onhand);
		}
		c.close();
		return onhand;
	}

	public static void updateDSDShipInventoryOnhand(DSDShipInventoryOnhand onhand) {
		DBUtils.saveEntity("DSD_SHIP_INVENTORY_ONHAND", onhand);
	}
}
