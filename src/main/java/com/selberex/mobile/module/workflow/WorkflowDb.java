/*
 * Reads and clears the locally stored workflow approver list in WF_ORG_USER_LEVEL.
 */
package com.selberex.mobile.module.workflow;

import com.selberex.mobile.SelberexDBApplication;
import com.selberex.mobile.dbbase.DBUtils;
import com.selberex.mobile.entity.table.WfOrgUserLevel;

import java.util.ArrayList;

/**
 * 工作流审批用户(WF_ORG_USER_LEVEL)
 */
public class WorkflowDb {

	/** 最近一次按组织下载的用户 */
	public static ArrayList<WfOrgUserLevel> getSelectUserListNew() {
		return DBUtils.queryList(WfOrgUserLevel.class, "select * from WF_ORG_USER_LEVEL order by USERID", null);
	}

	/**
	 * Empties the whole table, with no filter by organization.
	 */
	public static void clearUserInfo() {
		SelberexDBApplication.getDataProvider().execute("delete from WF_ORG_USER_LEVEL");
	}
}
