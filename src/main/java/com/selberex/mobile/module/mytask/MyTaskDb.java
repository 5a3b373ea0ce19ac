/*
 * Static SQLite helpers for task measures. They read a measure row, its option IDs and names in
 * ORDER_NO order, and the child measure an option leads to. They also handle the task photos kept
 * in CUSTOMER_MEDIA for one fill-in, matched by target view and VISIT_ID. Every method reaches the
 * database through db(), which returns the application's shared DataProvider. For photos,
 * isGetTaskPhoto checks whether any exist, setTaskPhotoTargetId ties them to the answered option,
 * and detelMyTaskPhoto removes both rows and files.
 */
package com.selberex.mobile.module.mytask;

import android.database.Cursor;
import android.util.SparseArray;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.DBUtils;
import com.selberex.mobile.dbbase.DataProvider;
import com.selberex.mobile.entity.table.Measures;
import com.selberex.mobile.module.media.CustomerMediaBiz;

import java.util.ArrayList;

/**
 * 任务的指标、选项和任务照片(CUSTOMER_MEDIA里target_view为任务媒体视图、VISIT_ID为填写记录ID的行)
 */
public class MyTaskDb {

	private static DataProvider db() {
		return SelberexDBApplication.getDataProvider();
	}

	/** 指标,没有时返回null */
	public static Measures getMeasureInfo(int measureId) {
		// Only the first matching row is read, and the finally block closes the cursor on both the
		// null path and the found path.
		Cursor c = db().query("select * from MEASURES where ID=?", new String[] { String.valueOf(measureId) });
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Measures measure = new Measures();
			DBUtils.setValuesFromCursor(c, measure);
			return measure;
		} finally {
			c.close();
		}
	}

	/** 指标的选项:选项ID到名称 */
	public static SparseArray<String> getMeasureDetail(int measureId) {
		// Keys are option IDs, so a repeated ID would overwrite the earlier name. An unknown
		// measure gives an empty array, not null.
		SparseArray<String> details = new SparseArray<String>();
		Cursor c = db().query("select ID,NAME from MEASURE_DETAILS where MEASURE_ID=? order by ORDER_NO",
				new String[] { String.valueOf(measureId) });
		while (c.moveToNext()) {
			details.put(c.getInt(0), c.getString(1));
		}
		c.close();
		return details;
	}

	/**
	 * Reads the same rows as getMeasureDetail but keeps only the IDs in a list. SparseArray orders
	 * its entries by key, so this list is what preserves the ORDER_NO order.
	 */
	public static ArrayList<Integer> getMeasureDetailIds(int measureId) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		Cursor c = db().query("select ID from MEASURE_DETAILS where MEASURE_ID=? order by ORDER_NO",
				new String[] { String.valueOf(measureId) });
		while (c.moveToNext()) {
			ids.add(c.getInt(0));
		}
		c.close();
		return ids;
	}

	/** 选项指向的子指标ID,没有时返回-1 */
	public static int getChildMeasureId(int detailId) {
		// The CHILD_MEASURE_ID>0 filter treats zero or negative child IDs as none. Those options
		// yield a null scalar and so return -1.
		String id = db().executeScalar("select CHILD_MEASURE_ID from MEASURE_DETAILS where ID=? and CHILD_MEASURE_ID>0",
				new String[] { String.valueOf(detailId) });
		return id == null ? -1 : Integer.parseInt(id);
	}

	/** 这次填写是否给指标拍过照 */
	public static boolean isGetTaskPhoto(int measureId, String targetView, String transactionId) {
		// count(*) comes back as text, and any value other than "0" gives true.
		return !"0".equals(db().executeScalar(
				"select count(*) from CUSTOMER_MEDIA where measure_id=? and target_view=? and VISIT_ID=?",
				new String[] { String.valueOf(measureId), targetView, transactionId }));
	}

	/** 把指标的照片挂到作答的选项上 */
	public static void setTaskPhotoTargetId(int measureId, String targetView, String transactionId, int detailId) {
		// Every matching photo row gets the same target_id. Answering again re-points all of this
		// measure's photos in the fill-in to the new option.
		db().execute("update CUSTOMER_MEDIA set target_id=? where measure_id=? and target_view=? and VISIT_ID=?",
				new Object[] { String.valueOf(detailId), String.valueOf(measureId), targetView, transactionId });
	}

	/** 删除这次填写的照片(记录和文件) */
	public static void detelMyTaskPhoto(String targetView, String transactionId) {
		// The IDs are collected and the cursor is closed before any deletion starts.
		// CustomerMediaBiz.deleteCustMedia therefore never runs while this query is still open.
		Cursor c = db().query("select Media_ID from CUSTOMER_MEDIA where target_view=? and VISIT_ID=?",
				new String[] { targetView, transactionId });
		ArrayList<String> ids = new ArrayList<String>();
		while (c.moveToNext()) {
			ids.add(c.getString(0));
		}
		c.close();
		for (String id : ids) {
			CustomerMediaBiz.deleteCustMedia(id);
		}
	}
}
