/*
 * Turns the items of dictionary 88 into pay-for-other entries by copying each item's ID and name
 * into a new list, in the order the dictionary lookup returns them; the list is empty when the
 * lookup yields no items.
 */
package com.selberex.sfamobile.dsd.db;

import com.selberex.mobile.commondb.DB_Dictionaryitems;
import com.selberex.mobile.entity.table.Dictionaryitems;
import com.selberex.sfamobile.dsd.entity.DSDPayOtherInfo;

import java.util.ArrayList;

/**
 * 代收代付项目:数据字典88
 */
public class DB_DSDPayForOther {

	public static final String DICTIONARY_PAY_FOR_OTHER = "88";

	/**
	 * Builds a fresh list on each call, so callers can change it without affecting other callers.
	 */
	public static ArrayList<DSDPayOtherInfo> getpayforother() {
		ArrayList<DSDPayOtherInfo> list = new ArrayList<DSDPayOtherInfo>();
		for (Dictionaryitems item : DB_Dictionaryitems.getDictionaryItemsByID(DICTIONARY_PAY_FOR_OTHER)) {
			DSDPayOtherInfo info = new DSDPayOtherInfo();
			info.setDictionaryitemID(item.getDICTIONARYITEMID());
			info.setName(item.getNAME());
			list.add(info);
		}
		return list;
	}
}
