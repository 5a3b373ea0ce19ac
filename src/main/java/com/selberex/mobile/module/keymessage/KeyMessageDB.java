/*
 * Reads, saves and prunes customer key messages in FND_KEY_REMIND_ALL, where replies point to
 * their message through PARENT_ID.
 */
package com.selberex.mobile.module.keymessage;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.DBUtils;
import com.selberex.mobile.entity.table.FndKeyRemindAll;
import com.selberex.mobile.util.DateUtil;

import java.util.ArrayList;

/**
 * 客户关键信息表FND_KEY_REMIND_ALL:PARENT_ID为空的行是信息,其余是对信息的回复
 */
public class KeyMessageDB {

	/** 客户的关键信息,新的在前 */
	public static ArrayList<FndKeyRemindAll> queryKeyMssageParent(long customerId) {
		// ifnull makes a null or an empty PARENT_ID both count as a top-level message.
		return query("select * from FND_KEY_REMIND_ALL where CUSTOMER_ID=? and ifnull(PARENT_ID,'')=''"
				+ " order by TRANSACTION_DATE desc", String.valueOf(customerId));
	}

	/** 一条信息的回复,按时间 */
	public static ArrayList<FndKeyRemindAll> queryKeyMssageChild(String keyRemindId) {
		// Replies come oldest first, the reverse of the message list.
		return query("select * from FND_KEY_REMIND_ALL where PARENT_ID=? order by TRANSACTION_DATE", keyRemindId);
	}

	/** 保存本地的回复:以GUID为行的ID */
	public static void insertKeyMssageData(FndKeyRemindAll all) {
		// Sets the id on the caller's object, so afterwards getKEY_REMIND_ID returns the GUID.
		if (all.getKEY_REMIND_ID() == null) {
			all.setKEY_REMIND_ID(all.getGUID());
		}
		SelberexDBApplication.getDataProvider().execute("insert or replace into FND_KEY_REMIND_ALL (KEY_REMIND_ID,"
				+ " KEY_REMIND_TYPE, RELATION_ID, CUSTOMER_ID, TRANSACTION_DATE, MEMO, USER_ID, ORG_ID, END_DATE,"
				+ " PROCESSING_STATUS, PARENT_ID, DOMAIN_ID, PNAME, GUID, Dirty) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { all.getKEY_REMIND_ID(), all.getKEY_REMIND_TYPE(), all.getRELATION_ID(),
						all.getCUSTOMER_ID(), all.getTRANSACTION_DATE(), all.getMEMO(), all.getUSER_ID(),
						all.getORG_ID(), all.getEND_DATE(), all.getPROCESSING_STATUS(), all.getPARENT_ID(),
						all.getDOMAIN_ID(), all.getPNAME(), all.getGUID(), all.getDirty() });
	}

	/** 删除已过期的信息和它们的回复;下载的新信息不删 */
	public static void deleteKeyMessage() {
		// END_DATE is compared as text with this yyyy-MM-dd string, so ordering holds only for
		// dates stored in that form. A row ending today is kept because the test is strictly less.
		String today = DateUtil.getFormatTime("yyyy-MM-dd");
		// Replies go first because they are found through their expired parents; deleting the
		// parents first would leave those replies behind.
		SelberexDBApplication.getDataProvider().execute("delete from FND_KEY_REMIND_ALL where PARENT_ID in"
				+ " (select KEY_REMIND_ID from FND_KEY_REMIND_ALL where ifnull(END_DATE,'')<>'' and END_DATE<?)",
				new Object[] { today });
		// Rows with a null or empty END_DATE never expire.
		SelberexDBApplication.getDataProvider().execute(
				"delete from FND_KEY_REMIND_ALL where ifnull(END_DATE,'')<>'' and END_DATE<?", new Object[] { today });
	}

	private static ArrayList<FndKeyRemindAll> query(String sql, String arg) {
		return DBUtils.queryList(FndKeyRemindAll.class, sql, new String[] { arg });
	}
}
