package com.selberex.mobile.sync.core;

/**
 * 同步任务的监听,在主线程回调
 */
public interface SyncListener {

	/** 已完成length个表,共totalLength个,appendInfo是当前的表名 */
	void onProgress(int length, int totalLength, String appendInfo);

	/** 任务结束:state为SyncService.STATE_DONE或STATE_FAILED */
	void onChange(SyncTask task, int state);
}
