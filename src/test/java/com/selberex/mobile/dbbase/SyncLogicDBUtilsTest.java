/*
 * Robolectric tests that write sync logics through SyncLogicDBUtils into the app database and read
 * them back by logic id. The helpers build download tables and logics with a fixed timestamp and
 * key column. The tests check the table order and isMuli values of an upload logic, the flags and
 * timestamps kept for download tables, what logic 101 gathers, and the exception for an id that
 * was never written.
 */
package com.selberex.mobile.dbbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.exception.SyncDBLogicNotFoundException;
import com.selberex.mobile.sync.entity.SyncDownloadLogic;
import com.selberex.mobile.sync.entity.SyncDownloadTable;
import com.selberex.mobile.sync.entity.SyncUploadLogic;
import com.selberex.mobile.sync.entity.SyncUploadTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

@RunWith(RobolectricTestRunner.class)
public class SyncLogicDBUtilsTest {

	/**
	 * Builds a download table keyed on ID with a fixed timestamp and order; force sets force_init.
	 */
	private static SyncDownloadTable downTable(String name, int order, boolean force) {
		SyncDownloadTable t = new SyncDownloadTable();
		t.setTableName(name);
		t.setTableOrder(order);
		// The second test expects this timestamp back only for a table whose force_init is false.
		t.setTimeStamp("2026-01-01 00:00:00.000");
		t.setKeys("ID");
		t.setForce_init(force);
		return t;
	}

	/**
	 * Builds a download logic with the given id, module and needUpdate flag and adds each table in
	 * argument order.
	 */
	private static SyncDownloadLogic downLogic(int id, String moduleId, boolean needUpdate,
			SyncDownloadTable... tables) {
		SyncDownloadLogic logic = new SyncDownloadLogic();
		logic.setLogicID(id);
		logic.setLogicName("download " + id);
		logic.setTargetUrl("/sync/download");
		logic.setModule_id(moduleId);
		logic.setNeedUpdate(needUpdate);
		for (SyncDownloadTable t : tables) {
			logic.addSyncDownloadTableConfig(t);
		}
		return logic;
	}

	@Test
	public void uploadLogicIsWrittenAndReadBackInOrder() throws Exception {
		SyncUploadLogic logic = new SyncUploadLogic();
		logic.setLogicID(218);
		logic.setLogicName("workflow");
		logic.setTargetUrl("/sync/upload");
		logic.setIsMulti("1");
		// WF_H is added before WF_D, and the key iterator below expects that order back, so the
		// read-back config map must keep insertion order.
		logic.addSyncUploadTableConfig("WF_H", new SyncUploadTable("WORKFLOW", "select * from WORKFLOW where ID=?"));
		SyncUploadTable multi = new SyncUploadTable("WORKFLOW_DETAIL", "select * from WORKFLOW_DETAIL where HID=?");
		multi.setIsMuli(2);
		logic.addSyncUploadTableConfig("WF_D", multi);
		// The write goes to the same database that getSyncLogicConfig reads from.
		SQLiteDatabase db = SelberexDBApplication.getDataProvider().getWritableDatabase();

		// Writes the single logic and reports success as a boolean.
		assertTrue(SyncLogicDBUtils.writeUplaodLogic(Collections.singletonList(logic), db));

		// Reading by id returns the common type, cast to the upload type that 218 was written as.
		SyncUploadLogic read = (SyncUploadLogic) SyncLogicDBUtils.getSyncLogicConfig(218);
		assertEquals("/sync/upload", read.getTargetUrl());
		Iterator<String> keys = read.getConfigTables().keySet().iterator();
		assertEquals("WF_H", keys.next());
		assertEquals("WF_D", keys.next());
		// a multi logic turns a non-multi table into a multi one, and keeps a table's own value
		assertEquals(1, read.getConfigTables().get("WF_H").getIsMuli());
		assertEquals(2, read.getConfigTables().get("WF_D").getIsMuli());
		assertEquals("select * from WORKFLOW where ID=?", read.getConfigTables().get("WF_H").getUploadSql());
	}

	@Test
	public void downloadLogicKeepsFlagsAndAllTablesLogicReadsOnlyFlaggedTables() {
		SQLiteDatabase db = SelberexDBApplication.getDataProvider().getWritableDatabase();
		// Three logics: 116 with one forced table, 130 tied to module M1 with one unforced table,
		// and 101 with no tables and needUpdate true.
		SyncLogicDBUtils.writeDownloadLogic(Arrays.asList(
				downLogic(116, null, false, downTable("WORKFLOW", 1, true)),
				downLogic(130, "M1", false, downTable("CUSTOMERS", 2, false)),
				downLogic(101, null, true)), db);

		SyncDownloadLogic workflow = (SyncDownloadLogic) SyncLogicDBUtils.getSyncLogicConfig(116);
		SyncDownloadTable t = workflow.getConfigTables().get("WORKFLOW");
		// For the forced table, force_init survives while the stored timestamp is replaced and the
		// table is not flagged for update.
		assertTrue(t.isForce_init());
		assertEquals("1753-01-01 00:00:00.000", t.getTimeStamp());
		assertFalse(t.isNeedUpdate());

		SyncDownloadLogic module = (SyncDownloadLogic) SyncLogicDBUtils.getSyncLogicConfig(130);
		assertEquals("M1", module.getModule_id());
		// The unforced table of 130 comes back flagged for update with its own timestamp, although
		// logic 130 was written with needUpdate false.
		assertTrue(module.getConfigTables().get("CUSTOMERS").isNeedUpdate());
		assertEquals("2026-01-01 00:00:00.000", module.getConfigTables().get("CUSTOMERS").getTimeStamp());

		// 101 reads every table flagged for update, whatever logic it belongs to
		SyncDownloadLogic all = (SyncDownloadLogic) SyncLogicDBUtils.getSyncLogicConfig(101);
		// WORKFLOW from 116 is left out because it is not flagged, so only CUSTOMERS remains.
		assertEquals(Collections.singleton("CUSTOMERS"), all.getConfigTables().keySet());
	}

	@Test(expected = SyncDBLogicNotFoundException.class)
	public void unknownLogicIsNotFound() {
		// 250 was never written, so reading it throws.
		SyncLogicDBUtils.getSyncLogicConfig(250);
	}
}
