/*
 * Deletes a chat account's failed-send conversations and totals the unread messages in
 * LASTLY_CHATTING.
 */
package com.selberex.mobile.module.chat.db;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.util.StringUtil;

/**
 * 最近聊天LASTLY_CHATTING:每个会话一行,最后一条消息、发送状态(0为发送失败)和未读条数
 */
public class LastlyChattingDB {

	/** 删除这个聊天账号发送失败的会话 */
	public static void deleteSendFailed(String chatUserId) {
		SelberexDBApplication.getDataProvider().execute(
				"delete from LASTLY_CHATTING where CHAT_USER_ID=? and SEND_STATUS='0'", new Object[] { chatUserId });
	}

	/** 未读聊天消息的条数 */
	public static int selectMessgaeCount() {
		// ifnull turns the null sum of an empty table into 0, so the count is 0 rather than
		// missing.
		return StringUtil.toInt(SelberexDBApplication.getDataProvider().executeScalar(
				"select ifnull(sum(UNREAD_COUNT),0) from LASTLY_CHATTING", null));
	}
}
