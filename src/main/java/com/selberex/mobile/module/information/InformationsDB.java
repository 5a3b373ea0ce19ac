/*
 * Reads and updates pushed information and task messages through the shared data provider. Push
 * rows are listed by category or fetched by id, then marked read or fed back through updates.
 * Feedback and read status go to their own tables. Task messages are counted, cleared of their new
 * flag and paged ten at a time.
 */
package com.selberex.mobile.module.information;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.DBUtils;
import com.selberex.mobile.dbbase.DataProvider;
import com.selberex.mobile.entity.table.MobilePushInformationFeedback;
import com.selberex.mobile.entity.table.MobilePushInformationStatus;
import com.selberex.mobile.entity.table.MobilePushInformationsAll;
import com.selberex.mobile.util.StringUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 推送信息(MOBILE_PUSH_INFORMATIONS_ALL及其阅读状态、反馈)和协同通知(MOBILE_TASK_MESSAGES)
 */
public class InformationsDB {

	/** 协同通知每页条数 */
	public static final int PAGE_SIZE = 10;

	private static DataProvider db() {
		return SelberexDBApplication.getDataProvider();
	}

	private static ArrayList<MobilePushInformationsAll> list(String sql, String[] args) {
		return DBUtils.queryList(MobilePushInformationsAll.class, sql, args);
	}

	/** 信息分类,每类一行 */
	public static ArrayList<MobilePushInformationsAll> queryType() {
		// Grouping by DICTIONARYITEMID gives one row per category. INFORMATION_TYPE is taken from
		// one row of each group, so only one type shows if they differ within a category.
		return list("select INFORMATION_TYPE,DICTIONARYITEMID from MOBILE_PUSH_INFORMATIONS_ALL"
				+ " group by DICTIONARYITEMID order by DICTIONARYITEMID", null);
	}

	/** 一个分类的推送信息,新的在前;没有分类时是全部推送信息 */
	public static ArrayList<MobilePushInformationsAll> getInformationPush_first(String dictItemId) {
		// An empty id selects the unfiltered query instead of matching nothing.
		if (StringUtil.isEmpty(dictItemId)) {
			return list("select * from MOBILE_PUSH_INFORMATIONS_ALL order by CREATEDATE desc", null);
		}
		return list("select * from MOBILE_PUSH_INFORMATIONS_ALL where DICTIONARYITEMID=? order by CREATEDATE desc",
				new String[] { dictItemId });
	}

	/** 一条推送信息 */
	public static MobilePushInformationsAll get_information_feedback(int id) {
		ArrayList<MobilePushInformationsAll> list = list(
				"select * from MOBILE_PUSH_INFORMATIONS_ALL where INFORMATION_PUSH_ID=?",
				new String[] { String.valueOf(id) });
		// Returns a blank object, not null, when the id has no row; with several rows the first
		// one is used.
		return list.isEmpty() ? new MobilePushInformationsAll() : list.get(0);
	}

	/** 一条推送信息的是否要求反馈、是否已反馈、阅读状态,空值为"0" */
	public static MobilePushInformationsAll queryRequestFeedback(int id) {
		// ifnull covers a row whose flags are null, so each such field comes back as "0".
		ArrayList<MobilePushInformationsAll> list = list("select ifnull(REQUEST_FEEDBACK_FLAG,'0') REQUEST_FEEDBACK_FLAG,"
				+ "ifnull(FEEDBACK_FLAG,'0') FEEDBACK_FLAG,ifnull(READ_STATUS,'0') READ_STATUS"
				+ " from MOBILE_PUSH_INFORMATIONS_ALL where INFORMATION_PUSH_ID=?", new String[] { String.valueOf(id) });
		MobilePushInformationsAll info = list.isEmpty() ? new MobilePushInformationsAll() : list.get(0);
		// A missing row gets the same "0" defaults here that ifnull gives null columns.
		if (list.isEmpty()) {
			info.setRequest_feedback_flag("0");
			info.setFeedback_flag("0");
			info.setREAD_STATUS("0");
		}
		return info;
	}

	/** 标为已读 */
	public static void upload_status(int id, String time) {
		db().execute("update MOBILE_PUSH_INFORMATIONS_ALL set READ_STATUS='1',READ_DATE=? where INFORMATION_PUSH_ID=?",
				new Object[] { time, id });
	}

	/** 记下反馈时间和反馈标志 */
	public static void upload_feadbacktime(int id, String time, int flag) {
		// The int flag is stored as its text, for example 1 as "1".
		db().execute("update MOBILE_PUSH_INFORMATIONS_ALL set FEEDBACK_TIME=?,FEEDBACK_FLAG=? where INFORMATION_PUSH_ID=?",
				new Object[] { time, String.valueOf(flag), id });
	}

	/** 保存反馈,待上传 */
	public static void insertinformation_feedback(MobilePushInformationFeedback f) {
		// Twelve values are bound, while DIRTY is fixed at '1' in the text, so every new feedback
		// row starts dirty.
		db().execute("insert into MOBILE_PUSH_INFORMATION_FEEDBACK(INFORMATION_PUSH_ID,USER_ID,PERSON_ID,ORG_ID,"
				+ "FEEDBACK_TIME,FEEDBACK_MEMO,DOMAIN_ID,ATTRIBUTE1,ATTRIBUTE2,ATTRIBUTE3,ATTRIBUTE4,ATTRIBUTE5,DIRTY)"
				+ " values(?,?,?,?,?,?,?,?,?,?,?,?,'1')",
				new Object[] { f.getInformation_push_id(), f.getUser_id(), f.getPerson_id(), f.getOrg_id(),
						f.getFeedback_time(), f.getFeedback_memo(), f.getDomain_id(), f.getAttribute1(),
						f.getAttribute2(), f.getAttribute3(), f.getAttribute4(), f.getAttribute5() });
	}

	/** 保存阅读状态,一条信息一个用户一行 */
	public static void insertinformation_status(MobilePushInformationStatus s) {
		// insert or replace first removes any row that clashes on a unique key of the table, so
		// repeating the call overwrites rather than duplicates when such a key exists.
		db().execute("insert or replace into MOBILE_PUSH_INFORMATION_STATUS(INFORMATION_PUSH_ID,USER_ID,READ_DATE,"
				+ "READ_STATUS,VALID,DIRTY) values(?,?,?,?,?,?)",
				new Object[] { s.getInformation_push_id(), s.getUSER_ID(), s.getREAD_DATE(), s.getREAD_STATUS(),
						s.getVALID(), s.getDirty() });
	}

	/** 新协同通知的条数 */
	public static int getNewMessageCount() {
		// count(*) always returns one row, so the scalar is the count as text, converted to int.
		return StringUtil.toInt(db().executeScalar("select count(*) from MOBILE_TASK_MESSAGES where NEW_FLAG='1'", null));
	}

	/** 下载前把已有的协同通知标为已看过 */
	public static void updateMessageNewFlag() {
		// Only rows already flagged change; rows stored after this call keep their flag.
		db().execute("update MOBILE_TASK_MESSAGES set NEW_FLAG='0' where NEW_FLAG='1'");
	}

	public static int getMessageCount() {
		return StringUtil.toInt(db().executeScalar("select count(*) from MOBILE_TASK_MESSAGES", null));
	}

	/** 协同通知的第page页(从1起),新的在前 */
	public static ArrayList<Map<String, String>> getMessage(int page) {
		// The offset is (page - 1) * PAGE_SIZE: page 1 starts at row 0 and page 3 at row 20, each
		// returning up to 10 rows.
		return DBUtils.queryMaps("select * from MOBILE_TASK_MESSAGES order by SEND_TIME desc limit ? offset ?",
				new String[] { String.valueOf(PAGE_SIZE), String.valueOf((page - 1) * PAGE_SIZE) });
	}
}
