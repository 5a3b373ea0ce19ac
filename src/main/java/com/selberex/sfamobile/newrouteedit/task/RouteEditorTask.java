/*
 * Runs route-editing work off the main thread, picking the job by the id set before execute and
 * returning an Object[] to the listener. Reads return a label array together with the customer
 * map. Moves change CustRoutInfo operate codes while moving entries between two maps, saves hand
 * the line map to DB_RouteCustomers, and 1005 queues a sync task tagged with a fresh key.
 */
package com.selberex.sfamobile.newrouteedit.task;

import android.content.Context;

import com.selberex.mobile.entity.CustRoutInfo;
import com.selberex.mobile.module.newrouteeditordb.DB_RouteCustomers;
import com.selberex.mobile.sync.core.SyncService;
import com.selberex.mobile.sync.core.SyncTask;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.newrouteedit.entity.GroupMemberBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import selberex.mobile.android.framework.android.Task;

/**
 * 周期线路的后台任务,按任务id:
 * 1000/1002 线路上/不在线路上的客户;1007/1008 全部加入/全部移出线路;
 * 10041/10042/10043 保存线路;1005 上传已保存的线路(同步逻辑208)
 */
public class RouteEditorTask extends Task<Object, Object> {

	/** 周期线路上传的同步逻辑 */
	public static final int LOGIC_ROUTE_CUSTOMERS = 208;

	public RouteEditorTask(Context context, TaskListener listener) {
		super(context, listener);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object[] doInBackground(Object... params) {
		switch (getId()) {
			case 1000:
				// params[0] is the line number string.
				return names(DB_RouteCustomers.selectRouteCustomers((String) params[0]));
			case 1002:
				return names(DB_RouteCustomers.selectNoRouteCustomers((String) params[0]));
			case 1007:
				// Both 1007 and 1008 take [map A, map B, list A, list B, line]; 1007 moves B's
				// customers into A, and 1008 moves A's into B.
				moveAll((HashMap<String, CustRoutInfo>) params[1], (HashMap<String, CustRoutInfo>) params[0],
						(ArrayList<GroupMemberBean>) params[3], (ArrayList<GroupMemberBean>) params[2], (String) params[4], true);
				return new Object[] { true };
			case 1008:
				moveAll((HashMap<String, CustRoutInfo>) params[0], (HashMap<String, CustRoutInfo>) params[1],
						(ArrayList<GroupMemberBean>) params[2], (ArrayList<GroupMemberBean>) params[3], (String) params[4], false);
				return new Object[] { true };
			case 10041:
			case 10042:
			case 10043:
				// Three ids share this path, with params[0] the line map and params[1] the line
				// number.
				DB_RouteCustomers.saveRouteLine((HashMap<String, CustRoutInfo>) params[0], (String) params[1]);
				return new Object[] { true };
			case 1005:
				String routes = DB_RouteCustomers.selectSendRouteNumbers();
				String key = StringUtil.getUUID();
				// The same new UUID is stored through setSyncTransKey and passed to the SyncTask,
				// so the stored routes and the queued upload carry one key.
				DB_RouteCustomers.setSyncTransKey(key);
				SyncService.addSyncTask(mContext, new SyncTask(routes, key,
						mContext.getString(R.string.newroute_edit_title), LOGIC_ROUTE_CUSTOMERS));
				return new Object[] { true };
			default:
				// Any id not listed above yields null instead of a result array.
				return null;
		}
	}

	/** {客户名∫线路客户ID 数组, 以线路客户ID为键的客户} */
	private static Object[] names(HashMap<String, CustRoutInfo> map) {
		String[] names = new String[map.size()];
		int i = 0;
		for (Map.Entry<String, CustRoutInfo> e : map.entrySet()) {
			// The key after "∫" lets a label be split back into the name and the map key; the
			// labels and the map entries follow the same iteration.
			names[i++] = e.getValue().getCustomer().getNAME() + "∫" + e.getKey();
		}
		return new Object[] { names, map };
	}

	/** from的客户全部移到to:加入线路(toLine)或移出线路 */
	private static void moveAll(HashMap<String, CustRoutInfo> from, HashMap<String, CustRoutInfo> to,
			ArrayList<GroupMemberBean> fromList, ArrayList<GroupMemberBean> toList, String line, boolean toLine) {
		for (CustRoutInfo info : from.values()) {
			if (toLine) {
				// 原来在本线路上的放回,其余是新加入的
				boolean wasOn = "2".equals(info.getOperate());
				// The operate codes reverse by direction: a newly added "1" moved off becomes "",
				// a customer first on the line becomes "2", and moving that "2" back restores "0".
				info.setOperate(wasOn ? "0" : "1");
				if (!wasOn) {
					// Only customers that were not on the line before are marked as added locally.
					info.getRoutecust().setSOURCE("local");
				}
				info.getRoutecust().setROUTE_NUMBER(line);
				info.setIsPlaning("1");
			} else {
				info.setOperate("1".equals(info.getOperate()) ? "" : "2");
				// Moving off restores the customer's previous route number.
				info.getRoutecust().setROUTE_NUMBER(info.getCustomerOldRoute());
				info.setIsPlaning("0");
			}
			to.put(info.getRoutecust().getID(), info);
		}
		// Display entries are appended as they are, and the caller's lists are changed in place.
		toList.addAll(fromList);
	}
}
