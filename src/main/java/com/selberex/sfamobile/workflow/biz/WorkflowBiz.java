package com.selberex.sfamobile.workflow.biz;

import android.content.Context;
import android.database.Cursor;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.DBUtils;
import com.selberex.mobile.dbbase.DataProvider;
import com.selberex.mobile.entity.UserInfo;
import com.selberex.mobile.util.ServerDateUtil;
import com.selberex.mobile.util.StringUtil;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.workflow.Config;
import com.selberex.sfamobile.workflow.activity.WorkflowActivity;
import com.selberex.sfamobile.workflow.entry.Workflow;

import java.util.ArrayList;

/**
 * 工作流业务:工作流(WF_WORKFLOWS)、明细(WF_WORKFLOW_DETAILS)和待办(WF_TODOS,STATUS 0待办 1已办)
 */
public class WorkflowBiz {

	/** 发起工作流时可选的组织,上级在前 */
	public static ArrayList<Integer> getAddWorkflowSelectOrgId() {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		// Organisations are sorted by ORG_LEVEL ascending, with ties broken by ORG_ID.
		Cursor c = SelberexDBApplication.getDataProvider().query(
				"select ORG_ID from ORGANIZATIONS order by ORG_LEVEL, ORG_ID");
		while (c.moveToNext()) {
			ids.add(c.getInt(0));
		}
		c.close();
		return ids;
	}

	/**
	 * 发起工作流:一条工作流数据,一条明细(审批人),一条审批人的待办
	 */
	public static void addWorkflow(int type, String relationKey, int userId, int personId, int orgId,
			String userName, Context ctx, String headerId) {
		UserInfo user = SFAApplication.getUser_2();
		String now = ServerDateUtil.getDateTime(ctx, "yyyy-MM-dd HH:mm:ss");
		// The type picks the related table: leave, then task, and any other type falls through to
		// the customer table.
		String table = type == Config.WORKFLOW_TYPE_LEAVE ? Config.WF_TABLE_LEAVE
				: type == Config.WORKFLOW_TYPE_Task ? Config.WF_TABLE_TASK : Config.WF_TABLE_CUSTOMERS;
		DataProvider db = SelberexDBApplication.getDataProvider();
		// The header uses the caller's headerId, starts in the treatment status and records the
		// current user as its creator.
		db.execute("insert into WF_WORKFLOWS(ID,WORKFLOW_TYPE,RELATION_TABLE,RELATION_KEY,STATUS,CREATE_USER_ID,CREATE_USER_NAME,CREATE_DATE) values(?,?,?,?,?,?,?,?)",
				new Object[] { headerId, type, table, relationKey, Config.WORKFLOW_STATUS_TREATMENT,
						user.getUserID(), user.getUserName(), now });
		String detailId = StringUtil.getUUID();
		db.execute("insert into WF_WORKFLOW_DETAILS(ID,HEADER_ID,APPROVE_USER_ID,APPROVE_PERSON_ID,APPROVE_USER_NAME,ORG_ID,STATUS) values(?,?,?,?,?,?,?)",
				new Object[] { detailId, headerId, userId, personId, userName, orgId, Config.WORKFLOW_STATUS_TREATMENT });
		db.execute("insert into WF_TODOS(ID,HEADER_ID,DETAIL_ID,USER_ID,STATUS,CREATE_DATE) values(?,?,?,?,'0',?)",
				new Object[] { StringUtil.getUUID(), headerId, detailId, userId, now });
	}

	/**
	 * 当前用户的工作流:待办、已办(按办理日期在dateFrom..dateTo之间,日期为空时不限)、我发起的
	 */
	public static ArrayList<Workflow> getWorkflow(int workType, String dateFrom, String dateTo) {
		String userId = SFAApplication.getUser_2().getUserID();
		String sql = "select h.*, t.NAME as TYPE_NAME, s.NAME as STATUS_NAME, d.APPROVE_USER_NAME from WF_WORKFLOWS h"
				+ " left join WF_WORKFLOW_DETAILS d on d.HEADER_ID=h.ID"
				+ " left join DICTIONARYITEMS t on t.DICTIONARYITEMID=h.WORKFLOW_TYPE"
				+ " left join DICTIONARYITEMS s on s.DICTIONARYITEMID=h.STATUS where ";
		ArrayList<String> args = new ArrayList<String>();
		// The user id is the first bind value in every branch, because each branch has exactly one
		// "?" before any date range.
		args.add(userId);
		if (workType == WorkflowActivity.MY_WORKFLOW) {
			sql += "h.CREATE_USER_ID=?";
		} else if (workType == WorkflowActivity.TO_DO_WORKFLOW) {
			sql += "h.ID in (select HEADER_ID from WF_TODOS where USER_ID=? and STATUS='0')";
		} else {
			sql += "h.ID in (select HEADER_ID from WF_TODOS where USER_ID=? and STATUS='1'";
			// The range applies only when both dates are given. Only the first 10 characters of
			// DONE_DATE are compared, and "between" includes both ends, so yyyy-MM-dd bounds match
			// whole days.
			if (!StringUtil.isEmpty(dateFrom) && !StringUtil.isEmpty(dateTo)) {
				sql += " and substr(DONE_DATE,1,10) between ? and ?";
				args.add(dateFrom);
				args.add(dateTo);
			}
			// This closes the subquery opened above, whether or not the date range was added.
			sql += ")";
		}
		// Because of the left join on details, a workflow with several detail rows appears once
		// per detail, and newest headers come first.
		return DBUtils.queryList(Workflow.class, sql + " order by h.CREATE_DATE desc",
				args.toArray(new String[args.size()]));
	}
}
