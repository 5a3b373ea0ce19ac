/*
 * A sync logic whose upload tables are kept by key code in insertion order, plus a string multi
 * flag.
 */
package com.selberex.mobile.sync.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上传逻辑:按KeyCode保存的上传表,保持加入的顺序
 */
public class SyncUploadLogic extends SyncLogic {

	private Map<String, SyncUploadTable> configTables;
	private String isMulti;

	public Map<String, SyncUploadTable> getConfigTables() {
		return configTables;
	}

	public void addSyncUploadTableConfig(String keyCode, SyncUploadTable table) {
		// The map is created on the first add, so getConfigTables returns null before any table is
		// added; a repeated key code replaces its table in place.
		if (configTables == null) {
			configTables = new LinkedHashMap<String, SyncUploadTable>();
		}
		configTables.put(keyCode, table);
	}

	public String getIsMulti() {
		return isMulti;
	}

	public void setIsMulti(String isMulti) {
		this.isMulti = isMulti;
	}
}
