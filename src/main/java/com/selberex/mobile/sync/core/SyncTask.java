/*
 * One queued sync job for a logic ID, built either as an upload (transKey, keyId, title) or as a
 * download (keyId plus a listener). Each constructor leaves the other kind's fields null, so
 * callers must read only the fields their kind sets.
 */
package com.selberex.mobile.sync.core;

import java.util.LinkedHashMap;

/**
 * 一个同步任务:上传(按keyId取数据)或下载(按参数取数据)
 */
public class SyncTask {

	private String transKey;
	private String keyId;
	private String title;
	private final int logicId;
	private SyncListener listener;
	/**
	 * Starts as an empty map, so a task with no parameters still returns a non-null map; the
	 * setter may replace it with any map, null included.
	 */
	private LinkedHashMap<String, String> syncParams = new LinkedHashMap<String, String>();

	/** 上传任务:transKey是同步完成广播里的sfa.extra.sync.id,keyId代入各表的UploadSql */
	public SyncTask(String transKey, String keyId, String title, int logicId) {
		this.transKey = transKey;
		this.keyId = keyId;
		this.title = title;
		this.logicId = logicId;
	}

	/** 下载任务 */
	public SyncTask(String keyId, int logicId, SyncListener listener) {
		this.keyId = keyId;
		this.logicId = logicId;
		this.listener = listener;
	}

	public String getTransKey() {
		return transKey;
	}

	public String getKeyId() {
		return keyId;
	}

	public String getTitle() {
		return title;
	}

	public int getLogicId() {
		return logicId;
	}

	public SyncListener getListener() {
		return listener;
	}

	public LinkedHashMap<String, String> getSyncParams() {
		return syncParams;
	}

	/** 下载的查询参数,如STARTTIME、ENDTIME、ORGID */
	public void setSyncParams(LinkedHashMap<String, String> syncParams) {
		this.syncParams = syncParams;
	}
}
