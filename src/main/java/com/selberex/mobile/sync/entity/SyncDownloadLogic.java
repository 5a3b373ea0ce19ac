/*
 * A sync logic that holds its download tables keyed by table name, plus a module ID and an update
 * flag.
 */
package com.selberex.mobile.sync.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 下载逻辑:按表名保存的下载表
 */
public class SyncDownloadLogic extends SyncLogic {

	private Map<String, SyncDownloadTable> configTables;
	private String module_id;
	private boolean needUpdate;

	public Map<String, SyncDownloadTable> getConfigTables() {
		return configTables;
	}

	public void addSyncDownloadTableConfig(SyncDownloadTable table) {
		// The map is created on the first add, so getConfigTables returns null until a table is
		// added. A second table with the same name replaces the first but keeps the first one's
		// position.
		if (configTables == null) {
			configTables = new LinkedHashMap<String, SyncDownloadTable>();
		}
		configTables.put(table.getTableName(), table);
	}

	public String getModule_id() {
		return module_id;
	}

	public void setModule_id(String module_id) {
		this.module_id = module_id;
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}
}
