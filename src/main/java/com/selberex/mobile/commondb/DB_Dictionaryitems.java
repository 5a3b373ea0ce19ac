/*
 * Reads DICTIONARYITEMS in three shapes: a single name, a list of entities filled by reflection,
 * and id/name pairs for dropdowns. getDictionaryItems builds its SQL and passes it to
 * getSpinnerItems, which also accepts any caller's two-column query. getMediaTypes keeps only the
 * first valid row.
 */
package com.selberex.mobile.commondb;

import android.database.Cursor;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.DBUtils;
import com.selberex.mobile.entity.DefineSpinner;
import com.selberex.mobile.entity.table.Dictionaryitems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数据字典表DICTIONARYITEMS
 */
public class DB_Dictionaryitems {

	/** 字典项的名称,没有时返回null */
	public static String getDictionaryName(String dictionaryItemId) {
		return SelberexDBApplication.getDataProvider().executeScalar(
				"select NAME from DICTIONARYITEMS where DICTIONARYITEMID=?", new String[] { dictionaryItemId });
	}

	/** 一个字典的有效项,按顺序 */
	public static List<Dictionaryitems> getDictionaryItemsByID(String dictionaryId) {
		return DBUtils.queryList(Dictionaryitems.class,
				"select * from DICTIONARYITEMS where DICTIONARYID=? and VALID='1' order by ORDER_NO",
				new String[] { dictionaryId });
	}

	/**
	 * 一个字典的项做下拉框:first不为null时放在最前(ID为空),all为true时包括无效的项
	 */
	public static ArrayList<DefineSpinner> getDictionaryItems(int dictionaryId, String first, boolean all) {
		// The all flag is bound as a parameter. With "1", the clause ?='1' is true and invalid
		// rows pass. With "0", only rows with VALID='1' remain. dictionaryId is bound as text.
		return getSpinnerItems(first, "select DICTIONARYITEMID, NAME from DICTIONARYITEMS"
				+ " where DICTIONARYID=? and (VALID='1' or ?='1') order by ORDER_NO",
				new String[] { String.valueOf(dictionaryId), all ? "1" : "0" });
	}

	/**
	 * 查询的前两列(ID、名称)做下拉框:first不为null时放在最前(ID为空)
	 */
	public static ArrayList<DefineSpinner> getSpinnerItems(String first, String sql, String[] args) {
		ArrayList<DefineSpinner> items = new ArrayList<DefineSpinner>();
		// The placeholder item comes first with an empty id, so callers can tell "nothing chosen"
		// apart from a real item. For example, first="All" plus two rows gives three entries.
		if (first != null) {
			DefineSpinner item = new DefineSpinner();
			item.setId("");
			item.setName(first);
			items.add(item);
		}
		// Only columns 0 and 1 are read, so the query must select the id and then the name, in
		// that order.
		Cursor c = SelberexDBApplication.getDataProvider().query(sql, args);
		while (c.moveToNext()) {
			DefineSpinner item = new DefineSpinner();
			item.setId(c.getString(0));
			item.setName(c.getString(1));
			items.add(item);
		}
		c.close();
		return items;
	}

	/**
	 * 多媒体类型字典的第一个有效项:"ID"是类型ID,"Table"是照片挂接的目标表;没有时两项为null
	 */
	public static HashMap<String, String> getMediaTypes(int dictionaryId) {
		HashMap<String, String> values = new HashMap<String, String>();
		Cursor c = SelberexDBApplication.getDataProvider().query("select DICTIONARYITEMID, TABLE_NAME from DICTIONARYITEMS"
				+ " where DICTIONARYID=? and VALID='1' order by ORDER_NO", new String[] { String.valueOf(dictionaryId) });
		// Only the first row by ORDER_NO is used. With no row the map stays empty, and get returns
		// null for both keys.
		if (c.moveToFirst()) {
			values.put("ID", c.getString(0));
			values.put("Table", c.getString(1));
		}
		c.close();
		return values;
	}
}
