/*
 * Reads sales-entry tasks together with the measure IDs of each task's measure list. It saves one
 * filled-in task as a transaction row plus one answer row per map entry, inside a single database
 * transaction. The answer map has the shape CreateTaskItemView fills: option ID to {measure ID,
 * value, checked}.
 */
package com.selberex.sfamobile.mytask.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.DBUtils;
import com.selberex.mobile.entity.MyTaskInfo;
import com.selberex.mobile.entity.table.UserTaskProfileDetail;
import com.selberex.mobile.entity.table.UserTaskTransactions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 任务的查询和保存
 */
public class MyTaskBiz {

	/** 任务类型:销量录入 */
	public static final String TASK_TYPE_SALES = "2";

	/** 客户的销量录入任务(含适用所有客户的任务);custId为null时只取适用所有客户的 */
	public static ArrayList<MyTaskInfo> queryTaskListSales(Context context, String custId) {
		ArrayList<MyTaskInfo> list = new ArrayList<MyTaskInfo>();
		// A null custId becomes an empty string, which matches only tasks whose CUSTOMER_ID is
		// null or empty; a real ID also matches those general tasks. Rows come in ORDER_NO order.
		Cursor c = SelberexDBApplication.getDataProvider().query("select * from USER_TASK_PROFILE_DETAIL where TASK_TYPE=?"
				+ " and (ifnull(CUSTOMER_ID,'')='' or CUSTOMER_ID=?) order by ORDER_NO",
				new String[] { TASK_TYPE_SALES, custId == null ? "" : custId });
		while (c.moveToNext()) {
			UserTaskProfileDetail detail = new UserTaskProfileDetail();
			DBUtils.setValuesFromCursor(c, detail);
			MyTaskInfo info = new MyTaskInfo();
			info.setUserTaskProfileDetail(detail);
			// One extra query per task fetches its measure IDs in ORDER_NO order.
			info.setMeasureIdList(queryMeasureIds(detail.getMeasure_list()));
			list.add(info);
		}
		c.close();
		return list;
	}

	/** 指标清单里的指标,按顺序 */
	private static ArrayList<Integer> queryMeasureIds(String measureList) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		Cursor c = SelberexDBApplication.getDataProvider().query(
				"select ID from MEASURES where MEASURE_LIST=? order by ORDER_NO", new String[] { measureList });
		while (c.moveToNext()) {
			ids.add(c.getInt(0));
		}
		c.close();
		return ids;
	}

	public static void saveTaskSales(UserTaskTransactions transactions, MyTaskInfo info, Context context,
			HashMap<Integer, String[]> saveDataMap, String targetId) {
		// Sales tasks are saved exactly like any other task.
		saveTask(transactions, info, context, saveDataMap, targetId);
	}

	/** 保存填写记录和各选项的答案(选项ID -> {指标ID, 值, 是否选中}) */
	public static void saveTask(UserTaskTransactions t, MyTaskInfo info, Context context,
			HashMap<Integer, String[]> saveDataMap, String targetId) {
		SQLiteDatabase db = SelberexDBApplication.getDataProvider().getWritableDatabase();
		String id = String.valueOf(t.getTransaction_ID());
		// Saving is all or nothing: unless setTransactionSuccessful is reached, endTransaction
		// rolls back both the header and the answers.
		db.beginTransaction();
		try {
			// insert or replace lets a repeated save overwrite the existing header row instead of
			// failing on a key clash.
			db.execSQL("insert or replace into USER_TASK_TRANSACTIONS(Transaction_ID,TASK_ID,TARGET_ID,Customer_ID,USER_ID,"
					+ "PERSON_ID,ORG_ID,DOMAIN_ID,Transaction_TIME,LATITUDE,LONGITUDE,LOCATION_ACCURACY,LOCATION_STATUS,DIRTY)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { id, info.getUserTaskProfileDetail().getID(), targetId, t.getCustomer_ID(), t.getUSER_ID(),
							t.getPERSON_ID(), t.getORG_ID(), t.getDOMAIN_ID(), t.getTransaction_TIME(), t.getLATITUDE(),
							t.getLONGITUDE(), t.getLOCATION_ACCURACY(), t.getLOCATION_STATUS(), t.getDIRTY() });
			// Old answers are deleted first, so options removed from the map since the last save
			// don't remain; the map is then written in full.
			db.execSQL("delete from MEASURE_TRANSACTIONS_USER where Transaction_ID=?", new Object[] { id });
			for (Map.Entry<Integer, String[]> e : saveDataMap.entrySet()) {
				String[] answer = e.getValue();
				// answer[0] is the measure ID, the map key is the option ID, answer[1] the value
				// and answer[2] the checked flag; a shorter array throws and rolls the whole save
				// back.
				db.execSQL("insert into MEASURE_TRANSACTIONS_USER(Transaction_ID,MEASURE_ID,MEASURE_DETAIL_ID,VALUE,CHECKED)"
						+ " values(?,?,?,?,?)", new Object[] { id, answer[0], e.getKey(), answer[1], answer[2] });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
