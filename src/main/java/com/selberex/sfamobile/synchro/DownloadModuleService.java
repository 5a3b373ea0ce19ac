/*
 * Starts a background sync task through SyncService. Whatever the outcome, it then broadcasts
 * ACTION_SEARCH_FINISH.
 */
package com.selberex.sfamobile.synchro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selberex.mobile.sync.core.SimpleSyncListener;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;

/**
 * 下载各模块的数据(全部需要更新的表),结束后广播sfa.action.sync.search.finish
 */
public class DownloadModuleService {

	public static final String ACTION_SEARCH_FINISH = "sfa.action.sync.search.finish";

	public static void startSyncModuleService(final Context context, Activity activity, String action) {
		// The same broadcast is sent on success and on failure, so receivers learn only that the
		// sync ended, not whether it worked.
		SyncService.startSyncTask(context, new SyncTask(null, 101, new SimpleSyncListener(context) {
			@Override
			protected void onSuccess() {
				context.sendBroadcast(new Intent(ACTION_SEARCH_FINISH));
			}

			@Override
			protected void onFailed() {
				context.sendBroadcast(new Intent(ACTION_SEARCH_FINISH));
			}
		}));
	}
}
