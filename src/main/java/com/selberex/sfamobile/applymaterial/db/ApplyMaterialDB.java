/*
 * Loads a material item's attributes as name, value and flag, ordered by SEQ.
 */
package com.selberex.sfamobile.applymaterial.db;

import android.database.Cursor;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.sfamobile.applymaterial.entity.AttributeEnt;

import java.util.ArrayList;

/**
 * 物料信息:MATERIAL_ITEM_ATTRIBUTES中物料的各项属性,按SEQ排序(倒数第二项是照片)
 */
public class ApplyMaterialDB {

	public static ArrayList<AttributeEnt> selectMaterialInfomation(String materialItemId) {
		ArrayList<AttributeEnt> list = new ArrayList<AttributeEnt>();
		Cursor c = SelberexDBApplication.getDataProvider().query(
				"select NAME, VALUE, FLAG from MATERIAL_ITEM_ATTRIBUTES where MATERIAL_ITEM_ID=? order by SEQ",
				new String[] { materialItemId });
		while (c.moveToNext()) {
			AttributeEnt ent = new AttributeEnt();
			ent.setName(c.getString(0));
			ent.setValue(c.getString(1));
			// Only the exact string "1" sets the flag; null or any other value leaves it false.
			ent.setFlag("1".equals(c.getString(2)));
			list.add(ent);
		}
		c.close();
		// Empty when the item has no attributes; the cursor is closed before returning.
		return list;
	}
}
