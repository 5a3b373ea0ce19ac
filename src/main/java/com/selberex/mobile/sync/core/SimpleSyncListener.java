/*
 * SyncListener adapter that ignores progress and turns onChange into onSuccess or onFailed
 * depending on the state.
 */
package com.selberex.mobile.sync.core;

import android.content.Context;

/**
 * 只关心成功和失败的同步监听
 */
public abstract class SimpleSyncListener implements SyncListener {

	protected Context mContext;

	public SimpleSyncListener(Context context) {
		mContext = context;
	}

	@Override
	public void onProgress(int length, int totalLength, String appendInfo) {
	}

	@Override
	public void onChange(SyncTask task, int state) {
		// Any other state value calls neither hook.
		if (state == SyncService.STATE_DONE) {
			onSuccess();
		} else if (state == SyncService.STATE_FAILED) {
			onFailed();
		}
	}

	protected void onSuccess() {
	}

	protected void onFailed() {
	}
}
