/*
 * Reacts to the state changes of one customer-query sync task. Every reported state dismisses the
 * loading dialog. A failure shows a toast. A finished address query opens the customer list and
 * closes the calling activity.
 */
package com.selberex.sfamobile.supervision.route.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.selberex.mobile.sync.core.SyncListener;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.mobile.util.MessageUtils;
import com.selberex.sfamobile.R;

import selberex.mobile.android.framework.android.Utils;

/**
 * 督导客户查询的同步:下载时显示进度,按地址查询(isCustomerAddress)下载完后打开查到的客户列表
 */
public class RouteSyncListener implements SyncListener {

	private final Activity mActivity;
	private final Bundle mBundle;
	private final ProgressDialog mDialog;

	public RouteSyncListener(Activity activity, Bundle bundle) {
		mActivity = activity;
		mBundle = bundle;
		// The dialog is created once per listener. Only onChange closes it.
		mDialog = Utils.getProgressDialog(activity, activity.getString(R.string.route_query_loading));
	}

	@Override
	public void onProgress(int length, int totalLength, String appendInfo) {
	}

	@Override
	public void onChange(SyncTask task, int state) {
		// Nothing is done once the activity is finishing, including dismissing the dialog.
		if (mActivity.isFinishing()) {
			return;
		}
		// This runs on every reported state, not just the final ones.
		mDialog.dismiss();
		if (state == SyncService.STATE_FAILED) {
			MessageUtils.showToastLong(mActivity.getString(R.string.message_download_failed));
		} else if (state == SyncService.STATE_DONE && mBundle.getBoolean("isCustomerAddress")) {
			Intent intent = new Intent(mActivity, RouteCustomerListActivity.class);
			// CLEAR_TOP reuses a RouteCustomerListActivity already in the back stack and drops the
			// activities above it. The query activity then finishes.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(intent);
			mActivity.finish();
		}
	}
}
