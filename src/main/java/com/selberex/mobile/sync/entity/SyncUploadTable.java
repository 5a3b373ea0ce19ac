/*
 * Pairs a table name with the SQL that reads its upload rows. Both are fixed at construction,
 * while isMuli is set separately and defaults to 0.
 */
package com.selberex.mobile.sync.entity;

/**
 * 上传表配置:表名和取数据的UploadSql
 */
public class SyncUploadTable {

	private String tableName;
	private String uploadSql;
	private int isMuli;

	public SyncUploadTable(String tableName, String uploadSql) {
		this.tableName = tableName;
		this.uploadSql = uploadSql;
	}

	public String getTableName() {
		return tableName;
	}

	public String getUploadSql() {
		return uploadSql;
	}

	public int getIsMuli() {
		return isMuli;
	}

	public void setIsMuli(int isMuli) {
		this.isMuli = isMuli;
	}
}
