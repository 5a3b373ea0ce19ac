/*
 * Background task that posts a LoginRequest to the "login" endpoint and returns {status, message},
 * or {null, error text} when the call or the saving fails. For a successful login that is not a
 * password change, it stores the user and credentials in shared preferences, sets the domain code
 * and server time, then turns the server's upload and download sync logic arrays into entities and
 * writes them to the local database. Download tables keep the timestamp already stored locally, so
 * only tables never downloaded start from the fallback time.
 */
package com.selberex.sfamobile.login.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selberex.mobile.dbbase.SyncLogicDBUtils;
import com.selberex.mobile.dbbase.SharedPreferenceProvider;
import com.selberex.mobile.entity.LoginRequest;
import com.selberex.mobile.entity.UserInfo;
import com.selberex.mobile.sync.entity.SyncDownloadLogic;
import com.selberex.mobile.sync.entity.SyncDownloadTable;
import com.selberex.mobile.sync.entity.SyncLogic;
import com.selberex.mobile.sync.entity.SyncUploadLogic;
import com.selberex.mobile.sync.entity.SyncUploadTable;
import com.selberex.mobile.util.NetUtil;
import com.selberex.mobile.util.ServerDateUtil;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.common.entity.SetupParam;

import java.util.ArrayList;
import java.util.List;

import selberex.mobile.android.framework.android.Task;

/**
 * 登录(id 1000)和修改密码(id 1001)。
 * 结果result[0]是服务器返回的状态(Integer):登录1成功;修改密码1成功、2原密码错误。
 * 登录成功时保存用户和服务器下发的同步逻辑,result[1]是服务器的提示。
 */
public class LoginJsonTask extends Task<Object, Object> {

	public static final int STATUS_OK = 1;

	/** 从未下载过的表从这个时间开始下载 */
	private static final String FIRST_TIMESTAMP = "1753-01-01 00:00:00.000";

	private final SFAApplication mApp;

	public LoginJsonTask(TaskListener listener, Context context, SFAApplication app) {
		super(context, listener);
		mApp = app;
	}

	@Override
	protected Object[] doInBackground(Object... params) {
		LoginRequest request = (LoginRequest) params[0];
		JSONObject resp;
		try {
			resp = NetUtil.postJson("login", request);
		} catch (Exception e) {
			// Network or parse failure: the status slot is null and the second slot carries the
			// exception message, which may itself be null.
			return new Object[] { null, e.getMessage() };
		}
		int status = resp.getIntValue("Status");
		// Password changes use the same endpoint, but only a successful plain login saves
		// anything; a password change with status 2 goes straight to the final return.
		if (!request.getIsChangePwd() && status == STATUS_OK) {
			UserInfo user = resp.getObject("User", UserInfo.class);
			user.setPassword(request.getPassword());
			SharedPreferenceProvider.saveUserInfo(mContext, user);
			SharedPreferenceProvider.setUserName(mContext, request.getUserCode());
			SharedPreferenceProvider.setUserPwd(mContext, request.getPassword());
			// Preferences and globals are set before the sync logic is written, so if that write
			// fails the user is already saved while the task still reports a null status.
			SetupParam.UserDomainCode = user.getDomainCode();
			ServerDateUtil.setServerTime(mContext, resp.getLongValue("ServerTime"));
			try {
				SQLiteDatabase db = SFAApplication.getDataProvider().getWritableDatabase();
				// Upload logic is written before download logic. downloadLogics reads the old
				// TimeStamps before writeDownloadLogic replaces them, so this order matters. A
				// failure in either, including a missing logic array, returns {null, message}.
				SyncLogicDBUtils.writeUplaodLogic(uploadLogics(resp.getJSONArray("UploadLogics")), db);
				SyncLogicDBUtils.writeDownloadLogic(downloadLogics(resp.getJSONArray("DownloadLogics")), db);
			} catch (Exception e) {
				return new Object[] { null, e.getMessage() };
			}
		}
		// The status is returned boxed as an Integer; Msg is null if the reply has no such key.
		return new Object[] { status, resp.getString("Msg") };
	}

	/**
	 * Fills the fields shared by upload and download logic entries; the callers read the
	 * type-specific fields afterwards.
	 */
	private static void readLogic(SyncLogic logic, JSONObject json) {
		logic.setLogicID(json.getIntValue("LogicID"));
		logic.setLogicName(json.getString("LogicName"));
		logic.setTargetUrl(json.getString("TargetUrl"));
		logic.setIsInterface(json.getString("IsInterface"));
	}

	/** 服务器下发的上传逻辑 */
	private static List<SyncUploadLogic> uploadLogics(JSONArray array) {
		List<SyncUploadLogic> logics = new ArrayList<SyncUploadLogic>();
		for (int i = 0; i < array.size(); i++) {
			JSONObject json = array.getJSONObject(i);
			SyncUploadLogic logic = new SyncUploadLogic();
			readLogic(logic, json);
			logic.setIsMulti(json.getString("IsMulti"));
			// A logic entry without a Tables array throws here, which aborts the whole sync logic
			// save in doInBackground.
			JSONArray tables = json.getJSONArray("Tables");
			for (int j = 0; j < tables.size(); j++) {
				JSONObject t = tables.getJSONObject(j);
				SyncUploadTable table = new SyncUploadTable(t.getString("TableName"), t.getString("UploadSql"));
				// At table level IsMulti is read as an int, 0 when absent, unlike the string
				// IsMulti on the logic itself.
				table.setIsMuli(t.getIntValue("IsMulti"));
				logic.addSyncUploadTableConfig(t.getString("KeyCode"), table);
			}
			logics.add(logic);
		}
		return logics;
	}

	/** 服务器下发的下载逻辑;本地已下载过的表保留它的TimeStamp */
	private static List<SyncDownloadLogic> downloadLogics(JSONArray array) {
		List<SyncDownloadLogic> logics = new ArrayList<SyncDownloadLogic>();
		for (int i = 0; i < array.size(); i++) {
			JSONObject json = array.getJSONObject(i);
			SyncDownloadLogic logic = new SyncDownloadLogic();
			readLogic(logic, json);
			logic.setModule_id(json.getString("ModuleID"));
			logic.setNeedUpdate(json.getBooleanValue("NeedUpdate"));
			JSONArray tables = json.getJSONArray("Tables");
			for (int j = 0; j < tables.size(); j++) {
				JSONObject t = tables.getJSONObject(j);
				SyncDownloadTable table = new SyncDownloadTable();
				table.setTableName(t.getString("TableName"));
				table.setTableNameAlias(t.getString("Alias"));
				table.setTableOrder(t.getIntValue("TableOrder"));
				table.setKeys(t.getString("Keys"));
				table.setForce_init(t.getBooleanValue("ForceInit"));
				// One database lookup per table. A table downloaded before keeps its saved
				// TimeStamp so sync resumes from it; a table never seen gets FIRST_TIMESTAMP.
				String stamp = SFAApplication.getDataProvider().executeScalar(
						"select TimeStamp from ML_PDADownloadLogic where TableName=?", new String[] { table.getTableName() });
				table.setTimeStamp(stamp != null ? stamp : FIRST_TIMESTAMP);
				logic.addSyncDownloadTableConfig(table);
			}
			logics.add(logic);
		}
		return logics;
	}
}
