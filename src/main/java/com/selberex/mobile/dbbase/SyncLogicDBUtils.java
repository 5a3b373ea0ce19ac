/*
 * Saves sync configuration to SQLite and reads it back as SyncUploadLogic or SyncDownloadLogic
 * objects. Every write is an "insert or replace", so writing the same keys again overwrites the
 * earlier rows instead of adding new ones. A write stores one row in ML_SyncLogics through
 * saveSyncLogic, then a row for each table and a map row linking that table to the logic.
 * getSyncLogicConfig uses the id range to pick a reader. Each reader loads the ML_SyncLogics row
 * first, throws SyncDBLogicNotFoundException if there is none, then runs a join to attach the
 * tables. Writers use the SQLiteDatabase they are given; readers go through the application's data
 * provider.
 */
package com.selberex.mobile.dbbase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.exception.SyncDBLogicNotFoundException;
import com.selberex.mobile.exception.SyncLogicInvalidLogicIDException;
import com.selberex.mobile.sync.entity.SyncDownloadLogic;
import com.selberex.mobile.sync.entity.SyncDownloadTable;
import com.selberex.mobile.sync.entity.SyncLogic;
import com.selberex.mobile.sync.entity.SyncUploadLogic;
import com.selberex.mobile.sync.entity.SyncUploadTable;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All members are static and the class keeps no state, so callers choose the database and any
 * transaction around the writes.
 */
public class SyncLogicDBUtils {

	/**
	 * A null list writes nothing and returns true. Logics are saved in list order, and the first
	 * exception is passed up; rows written before it stay in place unless the caller's transaction
	 * rolls them back.
	 */
	public static boolean writeUplaodLogic(List<SyncUploadLogic> logics,
			SQLiteDatabase db) throws Exception {
		if (logics == null)
			return true;
		try {
			for (SyncUploadLogic logic : logics) {
				saveSyncUploadLogic(logic, db);
			}
		} catch (Exception e) {
			throw e;
		}

		return true;
	}

	/**
	 * Writes the logic row before its tables. For each config entry it then writes the table row,
	 * keyed by the entry's key, followed by the map row. A logic with no config tables gets only
	 * its ML_SyncLogics row.
	 */
	public static boolean saveSyncUploadLogic(SyncUploadLogic logic,
			SQLiteDatabase db) throws Exception {

		try {
			saveSyncLogic(logic, db);
			if (logic.getConfigTables() != null) {
				Set<Map.Entry<String, SyncUploadTable>> tables = logic
						.getConfigTables().entrySet();
				// The position in the map's iteration order becomes TableOrder. The postfix
				// increment gives three entries the orders 0, 1 and 2.
				int tableOrder = 0;
				for (Map.Entry<String, SyncUploadTable> m : tables) {
					saveSyncUpTable(m, db);
					saveSyncUpLogicMap(m, logic, tableOrder++, db);
				}
			}
		} catch (Exception e) {
			throw e;
		}
		return true;
	}

	/**
	 * Links a table's KeyCode to the logic. valid is written as "1" because querySyncUploadLogic
	 * only reads map rows with map.valid=1.
	 */
	private static void saveSyncUpLogicMap(Map.Entry<String, SyncUploadTable> m,
			SyncUploadLogic logic, int tableOrder, SQLiteDatabase db) {
		String logicMapStr = "insert or replace into ML_PDAUploadLogicMaps(TableOrder,KeyCode,logic_id,valid) "
				+ " values(?,?,?,?)";
		db.execSQL(logicMapStr,
				new Object[] { tableOrder, m.getKey(), logic.getLogicID(), "1" });
	}

	/**
	 * Upload tables are stored under the map key (KeyCode), which querySyncUploadLogic joins on.
	 * valid "1" satisfies that query's t.valid=1 filter.
	 */
	private static void saveSyncUpTable(Map.Entry<String, SyncUploadTable> m,
			SQLiteDatabase db) {
		String tableStr = "insert or replace into ML_PDAUploadTable(TableName,KeyCode,UploadSql,valid,isMulti) "
				+ " values(?,?,?,?,?)";
		db.execSQL(tableStr, new Object[] { m.getValue().getTableName(),
				m.getKey(), m.getValue().getUploadSql(), "1",
				m.getValue().getIsMuli() });// 是否多导

	}

	/**
	 * A null list writes nothing. The return value is false on every path.
	 */
	public static boolean writeDownloadLogic(List<SyncDownloadLogic> logics,
			SQLiteDatabase db) {

		if (logics != null) {
			for (SyncDownloadLogic logic : logics) {
				saveSyncDownloadLogic(logic, db);
			}
		}
		return false;

	}

	/**
	 * For each table value, this writes the table row and then the map row that ties it to the
	 * logic. The map keys of getConfigTables are not used, because download tables are identified
	 * by TableName.
	 */
	public static boolean saveSyncDownloadLogic(SyncDownloadLogic logic,
			SQLiteDatabase db) {

		saveSyncLogic(logic, db);
		if (logic.getConfigTables() != null) {
			for (SyncDownloadTable m : logic.getConfigTables().values()) {

				saveSyncDownTable(m, db, logic.getModule_id() == null ? false
						: true);
				saveSyncDownloadTableMaps(logic, m, db);
			}
		}

		return false;
	}

	/**
	 * The map row is keyed on TableName and logic_id. need_update feeds the isAll query in
	 * querySyncDownloadLogic, which only picks rows where it is '1'.
	 */
	private static void saveSyncDownloadTableMaps(SyncDownloadLogic logic,
			SyncDownloadTable m, SQLiteDatabase db) {
		String mapsStr = "insert or replace into ML_PDADownloadLogicMaps(TableName,Table_Order,logic_id,need_update) "
				+ " values(?,?,?,?)";
		Object valueObjs[] = new Object[4];
		valueObjs[0] = m.getTableName();
		valueObjs[1] = m.getTableOrder();
		valueObjs[2] = logic.getLogicID();
		// A logic that has a module_id always marks its tables as needing update, whatever
		// isNeedUpdate returns.
		if (logic.getModule_id() != null) {
			valueObjs[3] = "1";
		} else {
			valueObjs[3] = logic.isNeedUpdate();
		}
		db.execSQL(mapsStr, valueObjs);
	}

	/**
	 * Writes one ML_PDADownloadLogic row per table. force_init is stored as the text "1" or "0",
	 * and querySyncDownloadLogic reads it back with getInt(...) == 1.
	 */
	public static void saveSyncDownTable(SyncDownloadTable m, SQLiteDatabase db,
			boolean isModule) {

		// There are eight columns but only seven placeholders. Version is a literal in the SQL, so
		// valueObjs[3] fills Keys and the array holds seven values.
		String dbSql = "insert or replace into ML_PDADownloadLogic(TableName,Table_Order,TimeStamp,Version,Keys,TableName_Alias,force_init,valid) "
				+ " values(?,?,?,1,?,?,?,?)";
		Object valueObjs[] = new Object[7];
		valueObjs[0] = m.getTableName();
		valueObjs[1] = m.getTableOrder();
		valueObjs[2] = m.getTimeStamp();
		// Version is always written as 1
		valueObjs[3] = m.getKeys();
		valueObjs[4] = m.getTableNameAlias();
		if (m.isForce_init()) {
			valueObjs[5] = "1";
		} else {
			valueObjs[5] = "0";
		}
		valueObjs[6] = m.isValid();
		db.execSQL(dbSql, valueObjs);
	}

	/**
	 * Stores the row shared by both kinds of logic, with valid always set to 1. module_id is
	 * filled only for download logics and isMulti only for upload logics; the other kind stores
	 * null. The readers restore these fields from this row.
	 */
	public static void saveSyncLogic(SyncLogic logic, SQLiteDatabase db) {
		String logic_str = "insert or replace into ML_SyncLogics(logic_id,LogicName,valid,targetUrl,module_id,isInterface,isMulti) "
				+ " values(?,?,?,?,?,?,?)";
		Object values[] = new Object[7];
		values[0] = logic.getLogicID();
		values[1] = logic.getLogicName();
		values[2] = 1;
		values[3] = logic.getTargetUrl();
		if (logic instanceof SyncDownloadLogic) {
			values[4] = ((SyncDownloadLogic) logic).getModule_id();
		} else {
			values[4] = null;// 上传不涉及该字段
		}

		values[5] = logic.getIsInterface();
		if (logic instanceof SyncUploadLogic) {
			values[6] = ((SyncUploadLogic) logic).getIsMulti();
		} else {
			values[6] = null;
		}
		db.execSQL(logic_str, values);
	}

	/**
	 * Ids from 200 to 299 go to the upload reader and every other id goes to the download reader.
	 * Ids 101 and 102 also set isAll. For example, 250 returns an upload logic, 101 returns a
	 * download logic built from the isAll query, and 300 returns a plain download logic. Callers
	 * cast the result to the concrete type.
	 */
	public static SyncLogic getSyncLogicConfig(int logicId)
			throws SyncDBLogicNotFoundException {
		SyncLogic logic = null;
		if (logicId < 200 || logicId >= 300) {
			boolean isAll = (logicId == 101 || 102 == logicId);
			logic = querySyncDownloadLogic(logicId, isAll);
		} else if (logicId < 300 && logicId >= 200) {
			logic = querySyncUploadLogic(logicId);
		} else {
			throw new SyncLogicInvalidLogicIDException(logicId);
		}
		return logic;
	}

	/**
	 * Runs two queries: the logic row, and then a join of map rows to table rows on keyCode,
	 * keeping only rows where both are valid. The tables are added under their KeyCode, the same
	 * key saveSyncUploadLogic writes from.
	 */
	public static SyncUploadLogic querySyncUploadLogic(int logicId)
			throws SyncDBLogicNotFoundException {
		String querySql = "select * from ML_SyncLogics where logic_id=" + logicId;

		String sqlTable = "select map.logic_id,map.tableOrder,map.KeyCode,t.TableName,t.UploadSql,t.isMulti  from ML_PDAUploadLogicMaps map inner join ML_PDAUploadTable t on map.keyCode=t.keyCode where map.logic_id="
				+ logicId + " and map.valid=1 and t.valid=1 ";

		SyncUploadLogic logic = null;
		Cursor lCursor = SelberexDBApplication.getDataProvider()
				.query(querySql);
		if (lCursor != null) {
			while (lCursor.moveToNext()) {
				logic = new SyncUploadLogic();
				logic.setLogicID(logicId);
				logic.setTargetUrl(lCursor
						.getString(lCursor
								.getColumnIndex("targetUrl")));
				logic.setLogicName(lCursor
						.getString(lCursor
								.getColumnIndex("LogicName")));
				logic.setIsInterface(lCursor.getString(lCursor.getColumnIndex("isInterface")));
				logic.setIsMulti(lCursor.getString(lCursor.getColumnIndex("isMulti")));
				// Only the first matching row is used.
				break;
			}
			// The cursor is closed here because the variable is reused for the table query.
			lCursor.close();
		}
		if (logic == null)
			throw new SyncDBLogicNotFoundException(logicId);

		lCursor = SelberexDBApplication.getDataProvider().query(sqlTable);
		if (lCursor != null) {
			while (lCursor.moveToNext()) {
				SyncUploadTable t = new SyncUploadTable(
						lCursor.getString(lCursor
								.getColumnIndex("TableName")), lCursor
								.getString(lCursor
										.getColumnIndex("UploadSql")));
				String key = lCursor.getString(lCursor
						.getColumnIndex("KeyCode"));
				// With logic isMulti "1", a table stored as 0 comes back as 1. With logic isMulti
				// "0", a table stored as 2 stays 2. A positive table value is always kept.
				int isMultiItem = lCursor
						.getInt(lCursor
								.getColumnIndex("isMulti"));
				// a multi logic turns its non-multi tables into multi ones
				if (isMultiItem <= 0
						&& "1".equals(logic.getIsMulti())) {
					t.setIsMuli(1);
				} else {
					t.setIsMuli(isMultiItem);
				}

				logic.addSyncUploadTableConfig(key, t);
			}
			lCursor.close();
		}

		return logic;
	}

	/**
	 * By default this loads the valid tables mapped to this logic, whatever their need_update flag
	 * is. With isAll it loads the valid tables whose map row has need_update '1', and the result
	 * is not limited to this logicId.
	 */
	public static SyncDownloadLogic querySyncDownloadLogic(int logicId,
			boolean isAll) {
		String querySql = "select * from ML_SyncLogics where logic_id=" + logicId;

		String sqlTable = "select map.logic_id,map.Table_Order ,t.TableName,t.TimeStamp,t.Keys,t.force_init,t.TableName_Alias,map.need_update from ML_PDADownloadLogicMaps map inner join ML_PDADownloadLogic t on map.TableName=t.TableName where map.logic_id="
				+ logicId + "  and t.valid=1 ";

		// all tables flagged for update, regardless of logic
		if (isAll) {
			// In this query Table_Order comes from the table row rather than the map row.
			sqlTable = "select map.logic_id,t.Table_Order,t.TableName,t.TimeStamp,t.Keys,t.force_init,t.TableName_Alias,map.need_update from  ML_PDADownloadLogic t  left join ML_PDADownloadLogicMaps map on map.TableName=t.TableName where  t.valid=1 and map.need_update='1' ";
		}
		SyncDownloadLogic logic = null;
		Cursor lCursor = SelberexDBApplication.getDataProvider().query(querySql);
		if (lCursor != null) {
			while (lCursor.moveToNext()) {
				logic = new SyncDownloadLogic();
				logic.setLogicID(logicId);
				logic.setTargetUrl(lCursor
						.getString(lCursor
								.getColumnIndex("targetUrl")));
				logic.setLogicName(lCursor
						.getString(lCursor
								.getColumnIndex("LogicName")));
				// module_id is restored so that writing this logic again keeps the module
				// behaviour in saveSyncDownloadTableMaps.
				logic.setModule_id(lCursor
						.getString(lCursor
								.getColumnIndex("module_id")));
				logic.setIsInterface(lCursor.getString(lCursor
						.getColumnIndex("isInterface")));
				// Only the first matching row is used.
				break;
			}
			lCursor.close();
		}
		if (logic == null)
			throw new SyncDBLogicNotFoundException(logicId);

		lCursor = SelberexDBApplication.getDataProvider().query(sqlTable);

		if (lCursor != null) {
			while (lCursor.moveToNext()) {
				SyncDownloadTable t = new SyncDownloadTable();
				t.setTableName(lCursor.getString(lCursor.getColumnIndex("TableName")));
				t.setTableNameAlias(lCursor.getString(lCursor.getColumnIndex("TableName_Alias")));
				// This reads back the "1"/"0" text that saveSyncDownTable stored; only 1 becomes
				// true.
				t.setForce_init(1 == lCursor.getInt(lCursor.getColumnIndex("force_init")));
				t.setTableOrder(lCursor.getInt(lCursor.getColumnIndex("Table_Order")));
				t.setTimeStamp(lCursor.getString(lCursor.getColumnIndex("TimeStamp")));
				// forced tables are downloaded from the earliest timestamp
				if (t.isForce_init()){
					// This overrides the TimeStamp that was just read from the row.
					t.setTimeStamp("1753-01-01 00:00:00.000");
				}
				// In isAll mode the query has already filtered on need_update '1', so this is true
				// for every row.
				if (1 == lCursor.getInt(lCursor
						.getColumnIndex("need_update"))) {// 标记位需要更新
					t.setNeedUpdate(true);
				} else
					t.setNeedUpdate(false);

				t.setKeys(lCursor.getString(lCursor.getColumnIndex("Keys")));

				logic.addSyncDownloadTableConfig(t);
			}
			lCursor.close();
		}

		return logic;
	}
}
