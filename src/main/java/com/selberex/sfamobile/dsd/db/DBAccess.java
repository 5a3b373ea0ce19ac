package com.selberex.sfamobile.dsd.db;

import android.database.Cursor;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.module.dsd.entity.InvententoryCheckItem;
import com.selberex.mobile.module.dsd.entity.InventoryItem;
import com.selberex.mobile.module.dsd.entity.TruckStackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 车销库存的读取
 */
public class DBAccess {

	/** 货柜里各产品的现有量,作为盘点行 */
	public static List<InventoryItem> getInventoryCheckInfo(TruckStackInfo stack) {
		List<InventoryItem> items = new ArrayList<InventoryItem>();
		Cursor c = SelberexDBApplication.getDataProvider().query(
				"select o.INVENTORY_ITEM_ID, p.NAME, p.CODE, o.UOM, di.NAME, o.INVENTORY_ITEM_TYPE, o.ONHAND_QUANTITY"
						+ " from DSD_SHIP_INVENTORY_ONHAND o inner join PRODUCTS p on o.INVENTORY_ITEM_ID=p.ID"
						+ " left join DICTIONARYITEMS di on o.UOM=di.DICTIONARYITEMID where o.SHIP_UNIT_STACK_ID=? order by p.CODE",
				new String[] { String.valueOf(stack.getShipUnitStackID()) });
		while (c.moveToNext()) {
			InvententoryCheckItem item = new InvententoryCheckItem();
			item.setMeterialId(c.getString(0));
			item.setMeterialName(c.getString(1));
			item.setCode(c.getString(2));
			item.setUomId(c.getInt(3));
			item.setInventoryType(c.getInt(5));
			item.setOrginalNum(c.getString(6));
			item.setUomName(c.getString(4));
			items.add(item);
		}
		c.close();
		return items;
	}
}
