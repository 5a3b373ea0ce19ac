/*
 * Stores checking documents in a header table and a line table. A re-save first calls
 * deleteCheckingData to clear the document's lines and header by DCI_ID. It then writes the header
 * and each line through the insert methods, which hand the entities to DBUtils.saveEntity.
 */
package com.selberex.sfamobile.dsd.db;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.DBUtils;
import com.selberex.mobile.module.dsd.entity.DSDCheckInventory;
import com.selberex.mobile.module.dsd.entity.DSDCheckInventoryLine;

/**
 * 盘点单DSD_CHECKING_INVENTORY和盘点行DSD_CHECKING_INVENTORY_LINE
 */
public class DB_DSDCheckingInventory {

	/** 删除一个盘点单的旧数据(单头和行),以便重新保存 */
	public static void deleteCheckingData(String checkId) {
		deleteCheckingDataByID(checkId);
	}

	public static void deleteCheckingDataByID(String checkId) {
		// Lines are deleted first, then the header, both matched on the same DCI_ID; an ID with no
		// rows deletes nothing.
		SelberexDBApplication.getDataProvider().execute("delete from DSD_CHECKING_INVENTORY_LINE where DCI_ID=?", new Object[] { checkId });
		SelberexDBApplication.getDataProvider().execute("delete from DSD_CHECKING_INVENTORY where DCI_ID=?", new Object[] { checkId });
	}

	public static void insertDSDCheckingInventory(DSDCheckInventory check) {
		DBUtils.saveEntity("DSD_CHECKING_INVENTORY", check);
	}

	public static void insertDSDCheckingInventoryLine(DSDCheckInventoryLine line) {
		DBUtils.saveEntity("DSD_CHECKING_INVENTORY_LINE", line);
	}
}
