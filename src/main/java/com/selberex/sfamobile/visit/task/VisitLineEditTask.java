/*
 * Runs the route-editing database and sync work in the background, choosing the work by the task's
 * id. Every date argument is cut to its yyyy-MM-dd part by day() before use. Queries return their
 * result wrapped in a one-element array, saving returns TRUE, and sending or an unknown id returns
 * null.
 */
package com.selberex.sfamobile.visit.task;

import android.content.Context;

import com.selberex.mobile.entity.CustomerRouteDetails;
import com.selberex.mobile.module.visitlineedit.DBVisitRouteDetails;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;

import java.util.List;

import selberex.mobile.android.framework.android.Task;

/**
 * 路线编辑的后台任务(按id):1000 计划内客户,1002 计划外客户,10041 保存计划内客户,1005 发送(214);
 * 日期参数为"yyyy-MM-dd[ HH:mm:ss]"
 */
public class VisitLineEditTask extends Task<Object, Void> {

	public VisitLineEditTask(Context context, TaskListener listener) {
		super(context, listener);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object[] doInBackground(Object... params) {
		switch (getId()) {
		case 1000:
			return new Object[] { DBVisitRouteDetails.queryPlanRoute(day(params[0])) };
		case 1002:
			return new Object[] { DBVisitRouteDetails.queryAttachRoute(day(params[0])) };
		case 10041:
			// params[0] is the customer list to save and params[1] the date; the user id comes
			// from the logged-in user.
			DBVisitRouteDetails.saveRoute((List<CustomerRouteDetails>) params[0], day(params[1]),
					SFAApplication.getUser_2().getUserID());
			return new Object[] { Boolean.TRUE };
		case 1005:
			String date = day(params[0]);
			// The sync task covers a single day, with the same date as start and end, and uses the
			// route-editing label and type 214.
			SyncService.addSyncTask(mContext, new SyncTask(date, date, mContext.getString(R.string.visit_line_edit), 214));
			return null;
		default:
			return null;
		}
	}

	private static String day(Object date) {
		// This keeps the first 10 characters, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd".
		// Anything shorter, including null (which becomes "null"), throws
		// StringIndexOutOfBoundsException.
		return String.valueOf(date).substring(0, 10);
	}
}
