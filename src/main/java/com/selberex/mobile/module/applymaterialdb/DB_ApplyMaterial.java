/*
 * Reads material types, materials and their apply history from the local database and adds apply
 * records, each method being one SQL statement through the shared data provider.
 */
package com.selberex.mobile.module.applymaterialdb;

import android.database.Cursor;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.DBUtils;
import com.selberex.mobile.entity.Material;
import com.selberex.mobile.entity.TimeTreeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 领用物料:物料表MATERIAL_ITEMS,申请/批准/分发记录MATERIAL_APPLY_HISTORY
 */
public class DB_ApplyMaterial {

	/** 物料类型id到名称,按类型id排序 */
	public static HashMap<String, String> selectMaterialTypes(String custId) {
		// A LinkedHashMap keeps the numeric SQL order, so types 1, 2, 10 iterate in that order
		// rather than the text order 1, 10, 2; a repeated type id keeps its first position but
		// takes the last name read.
		LinkedHashMap<String, String> types = new LinkedHashMap<String, String>();
		Cursor c = SelberexDBApplication.getDataProvider().query(
				"select distinct MATERIAL_TYPE, MATERIAL_TYPE_NAME from MATERIAL_ITEMS where VALID=? order by cast(MATERIAL_TYPE as integer)",
				new String[] { "1" });
		while (c.moveToNext()) {
			types.put(c.getString(0), c.getString(1));
		}
		c.close();
		return types;
	}

	/** 一个类型的有效物料 */
	public static ArrayList<Material> selectTypeOfMaterials(String custId, String typeId) {
		return DBUtils.queryList(Material.class,
				"select * from MATERIAL_ITEMS where MATERIAL_TYPE=? and VALID=? order by MATERIAL_ITEM_ID",
				new String[] { typeId, "1" });
	}

	/** 物料的类型 */
	public static String selectMaterialType(String materialItemId) {
		return SelberexDBApplication.getDataProvider().executeScalar(
				"select MATERIAL_TYPE from MATERIAL_ITEMS where MATERIAL_ITEM_ID=?", new String[] { materialItemId });
	}

	/** 物料在客户处(custId为空时所有客户)的申请、批准、分发记录,最新的在前 */
	public static ArrayList<TimeTreeItem> selectTimeTree(String materialItemId, String custId) {
		// A null custId becomes '', which makes ?='' true and drops the customer filter; an empty
		// custId has the same effect.
		String cust = custId == null ? "" : custId;
		// The left join keeps history rows whose item is missing, giving them a null unit; rows
		// with the same time are ordered by TREE_TYPE descending.
		return DBUtils.queryList(TimeTreeItem.class,
				"select h.ID as id, h.TREE_TYPE as treeType, h.TREE_TYPE_NAME as treeTypeName, h.TREE_TIME as treeTime,"
						+ " h.TREE_NUMBER as treeNumber, m.UNIT as treeUnit from MATERIAL_APPLY_HISTORY h"
						+ " left join MATERIAL_ITEMS m on m.MATERIAL_ITEM_ID=h.MATERIAL_ITEM_ID"
						+ " where h.MATERIAL_ITEM_ID=? and (?='' or h.CUST_ID=?) order by h.TREE_TIME desc, h.TREE_TYPE desc",
				new String[] { materialItemId, cust, cust });
	}

	/** 新的申请记录 */
	public static void insertApply(String id, String custId, String materialItemId, String typeName, String time, String number) {
		// TREE_TYPE is fixed to "1" for every record inserted here.
		SelberexDBApplication.getDataProvider().execute(
				"insert into MATERIAL_APPLY_HISTORY(ID,CUST_ID,MATERIAL_ITEM_ID,TREE_TYPE,TREE_TYPE_NAME,TREE_TIME,TREE_NUMBER) values(?,?,?,?,?,?,?)",
				new Object[] { id, custId, materialItemId, "1", typeName, time, number });
	}
}
