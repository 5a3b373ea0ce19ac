/*
 * Runs sync tasks on background threads and reports results on the main thread. A task's logic ID
 * is looked up with SyncLogicDBUtils. Upload logic posts each configured table's rows as JSON,
 * adding the media files for photo tasks. Download logic fetches tables in TableOrder order and
 * stores them through save. Any exception, including a response whose Status is not 1, ends the
 * task as STATE_FAILED; otherwise it ends as STATE_DONE. In both cases a broadcast and then the
 * task's listener are called on the main looper.
 */
package com.selberex.mobile.sync.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.DataProvider;
import com.selberex.mobile.dbbase.SyncLogicDBUtils;
import com.selberex.mobile.sync.entity.SyncDownloadLogic;
import com.selberex.mobile.sync.entity.SyncDownloadTable;
import com.selberex.mobile.sync.entity.SyncLogic;
import com.selberex.mobile.sync.entity.SyncUploadLogic;
import com.selberex.mobile.sync.entity.SyncUploadTable;
import com.selberex.mobile.util.NetUtil;
import com.selberex.mobile.util.StringUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 同步:按同步逻辑(ML_表的配置)上传本地数据或下载服务器数据。
 * 逻辑ID 200-299是上传,其他是下载。任务结束时广播sfa.action.sync.change并通知任务的监听。
 */
public class SyncService {

	public static final String ACTION_SYNC_CHANGE = "sfa.action.sync.change";
	public static final String EXTRA_SYNC_TYPE = "sfa.extra.sync.type";
	public static final String EXTRA_SYNC_STATUS = "sfa.extra.sync.status";
	public static final String EXTRA_SYNC_ID = "sfa.extra.sync.id";

	/**
	 * Final task states, sent in EXTRA_SYNC_STATUS and to SyncListener.onChange.
	 */
	public static final int STATE_DONE = 4253;
	public static final int STATE_FAILED = 4254;

	/** 照片上传的逻辑 */
	public static final int LOGIC_PHOTO = 204;

	/** 立即执行的任务 */
	private static final ExecutorService NOW = Executors.newCachedThreadPool();
	/** 排队上传的任务,依次执行 */
	private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();

	/** 立即执行一个任务 */
	public static void startSyncTask(Context context, SyncTask task) {
		// Runs on the cached pool, so it may overlap with queued uploads and with other immediate
		// tasks.
		submit(NOW, context, task, false);
	}

	/** 上传任务排队执行 */
	public static void addSyncTask(Context context, SyncTask task) {
		// Queued tasks share one thread and run in the order they were submitted.
		submit(QUEUE, context, task, false);
	}

	/** 上传一个任务的照片:媒体表里的记录和媒体目录里的文件 */
	public static void addPhotoSyncTask(Context context, String taskId, String title) {
		addPhotoSyncTask(context, taskId, title, LOGIC_PHOTO);
	}

	public static void addPhotoSyncTask(Context context, String taskId, String title, int logicId) {
		// The task ID fills the first two SyncTask arguments. photo=true makes upload attach media
		// files.
		submit(QUEUE, context, new SyncTask(taskId, taskId, title, logicId), true);
	}

	private static void submit(ExecutorService executor, final Context context, final SyncTask task,
			final boolean photo) {
		// The application context is kept for the broadcast, so the posted Runnable holds no
		// reference to the caller's context.
		final Context app = context.getApplicationContext();
		final Handler main = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int state;
				// Every exception is caught here, so each task, failed or not, ends with a
				// broadcast and a listener call.
				try {
					runTask(task, photo, main);
					state = STATE_DONE;
				} catch (Exception e) {
					Log.e("SyncService", "sync " + task.getLogicId() + " failed", e);
					state = STATE_FAILED;
				}
				final int end = state;
				main.post(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(ACTION_SYNC_CHANGE);
						intent.putExtra(EXTRA_SYNC_TYPE, task.getLogicId());
						intent.putExtra(EXTRA_SYNC_STATUS, end);
						intent.putExtra(EXTRA_SYNC_ID, task.getTransKey());
						app.sendBroadcast(intent);
						// Runs on the main thread, after the broadcast has been sent.
						if (task.getListener() != null) {
							task.getListener().onChange(task, end);
						}
					}
				});
			}
		});
	}

	private static void runTask(SyncTask task, boolean photo, Handler main) throws Exception {
		SyncLogic logic = SyncLogicDBUtils.getSyncLogicConfig(task.getLogicId());
		// Any logic that is not SyncUploadLogic is cast to SyncDownloadLogic. A failing cast ends
		// as STATE_FAILED through submit's catch.
		if (logic instanceof SyncUploadLogic) {
			upload(task, (SyncUploadLogic) logic, photo);
		} else {
			download(task, (SyncDownloadLogic) logic, main);
		}
	}

	private static void check(JSONObject resp) throws Exception {
		// getIntValue reads a missing Status as 0, so that case also fails. Msg becomes the
		// exception message.
		if (resp.getIntValue("Status") != 1) {
			throw new Exception(resp.getString("Msg"));
		}
	}

	private static void upload(SyncTask task, SyncUploadLogic logic, boolean photo) throws Exception {
		// With no configured tables nothing is sent, and the task still reports STATE_DONE.
		if (logic.getConfigTables() == null) {
			return;
		}
		DataProvider db = SelberexDBApplication.getDataProvider();
		for (SyncUploadTable table : logic.getConfigTables().values()) {
			String sql = table.getUploadSql();
			// Counts the ? placeholders from the length difference after removing them, then binds
			// the task's key ID to each. Example: "where VISIT_ID=? or PARENT_ID=?" has two
			// placeholders, giving args {key, key}.
			String[] args = new String[sql.length() - sql.replace("?", "").length()];
			for (int i = 0; i < args.length; i++) {
				args[i] = task.getKeyId();
			}
			// Each column value is sent as a string under its column name.
			JSONArray rows = rows(db.query(sql, args));
			JSONObject req = new JSONObject();
			req.put("LogicID", logic.getLogicID());
			req.put("TableName", table.getTableName());
			req.put("Rows", rows);
			if (photo) {
				JSONObject files = new JSONObject();
				for (Object row : rows) {
					// Photo rows need a Media_ID column. A matching file in DirectoryMedia adds
					// its content to Files under that ID, and rows without a file are skipped.
					String mediaId = ((JSONObject) row).getString("Media_ID");
					File file = new File(SelberexDBApplication.DirectoryMedia, String.valueOf(mediaId));
					if (file.exists()) {
						files.put(mediaId, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
					}
				}
				req.put("Files", files);
			}
			// Tables are posted one at a time. The first failure throws, later tables are not
			// sent, and earlier tables stay sent.
			check(NetUtil.postJson(logic.getTargetUrl(), req));
		}
	}

	/**
	 * The cursor is closed even if reading fails.
	 */
	private static JSONArray rows(Cursor c) {
		JSONArray rows = new JSONArray();
		try {
			while (c.moveToNext()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < c.getColumnCount(); i++) {
					row.put(c.getColumnName(i), c.getString(i));
				}
				rows.add(row);
			}
		} finally {
			c.close();
		}
		return rows;
	}

	private static void download(SyncTask task, SyncDownloadLogic logic, Handler main) throws Exception {
		if (logic.getConfigTables() == null) {
			return;
		}
		List<SyncDownloadTable> tables = new ArrayList<SyncDownloadTable>(logic.getConfigTables().values());
		// Sorted ascending by table order, so tables are requested and saved in the configured
		// order.
		Collections.sort(tables, new Comparator<SyncDownloadTable>() {
			@Override
			public int compare(SyncDownloadTable a, SyncDownloadTable b) {
				return a.getTableOrder() - b.getTableOrder();
			}
		});
		for (int i = 0; i < tables.size(); i++) {
			SyncDownloadTable table = tables.get(i);
			JSONObject req = new JSONObject();
			req.put("LogicID", logic.getLogicID());
			req.put("TableName", table.getTableName());
			// Each request carries the table's stored TimeStamp, which save advances after the
			// rows are written.
			req.put("TimeStamp", table.getTimeStamp());
			req.put("Params", task.getSyncParams());
			JSONObject resp = NetUtil.postJson(logic.getTargetUrl(), req);
			check(resp);
			// The table is saved before progress is reported, so progress counts only saved
			// tables. A failure stops the loop and leaves earlier tables saved.
			save(table, resp.getJSONArray("Rows"));
			// The values are copied into finals for the posted Runnable; done runs from 1 to
			// total.
			final int done = i + 1;
			final int total = tables.size();
			final String name = table.getTableName();
			if (task.getListener() != null) {
				final SyncListener listener = task.getListener();
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onProgress(done, total, name);
					}
				});
			}
		}
	}

	/** 写入下载的行,只写本地表有的列,按Keys替换旧行,并把表的TimeStamp推进到最新的一行 */
	private static void save(SyncDownloadTable table, JSONArray rows) {
		// Rows go into the alias table when one is set, but the TimeStamp update keys on the
		// original table name.
		String local = StringUtil.isEmpty(table.getTableNameAlias()) ? table.getTableName() : table.getTableNameAlias();
		DataProvider db = SelberexDBApplication.getDataProvider();
		Set<String> columns = new HashSet<String>();
		Cursor c = db.query("pragma table_info(" + local + ")");
		while (c.moveToNext()) {
			columns.add(c.getString(c.getColumnIndex("name")).toUpperCase());
		}
		c.close();
		// Keys is a comma-separated column list, and each entry is trimmed when used.
		String[] keys = StringUtil.isEmpty(table.getKeys()) ? new String[0] : table.getKeys().split(",");
		String stamp = null;
		SQLiteDatabase w = db.getWritableDatabase();
		w.beginTransaction();
		try {
			// The delete is inside the transaction, so a failed download rolls back and does not
			// leave the table empty.
			if (table.isForce_init()) {
				w.delete(local, null, null);
			}
			for (Object o : rows) {
				JSONObject row = (JSONObject) o;
				// Deleting rows with the same key values before inserting gives replace-by-key;
				// without Keys every row is simply inserted. Example: Keys "ID, ORG_ID" builds
				// "ID=? and ORG_ID=?".
				if (keys.length > 0) {
					StringBuilder where = new StringBuilder();
					String[] args = new String[keys.length];
					for (int k = 0; k < keys.length; k++) {
						where.append(k == 0 ? "" : " and ").append(keys[k].trim()).append("=?");
						args[k] = row.getString(keys[k].trim());
					}
					w.delete(local, where.toString(), args);
				}
				ContentValues values = new ContentValues();
				// JSON fields that the local table lacks are dropped.
				for (String col : row.keySet()) {
					if (columns.contains(col.toUpperCase())) {
						values.put(col, row.getString(col));
					}
				}
				// A constraint failure throws and rolls back this table's whole transaction.
				w.insertOrThrow(local, null, values);
				// TimeStamps are compared as strings, so the greatest by text order wins. For
				// example, "9" beats "10".
				String rowStamp = row.getString("TimeStamp");
				if (rowStamp != null && (stamp == null || rowStamp.compareTo(stamp) > 0)) {
					stamp = rowStamp;
				}
			}
			// Skipped when no row had a TimeStamp, so the next request reuses the old one. The
			// update commits together with the rows.
			if (stamp != null) {
				w.execSQL("update ML_PDADownloadLogic set TimeStamp=? where TableName=?",
						new Object[] { stamp, table.getTableName() });
			}
			w.setTransactionSuccessful();
		} finally {
			w.endTransaction();
		}
	}
}
