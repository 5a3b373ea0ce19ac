/*
 * Reads the ORGANIZATIONS hierarchy: one name by ID, the number of distinct levels, and the direct
 * children of a parent in ID order.
 */
package com.selberex.mobile.commondb;

import android.database.Cursor;

import com.selberex.mobile.SelberexDBApplication;

import java.util.ArrayList;

/**
 * 组织表ORGANIZATIONS
 */
public class DB_Organization {

	/**
	 * Returns null when no organization has this ID.
	 */
	public static String getOrgName(int orgId) {
		return SelberexDBApplication.getDataProvider().executeScalar(
				"select ORG_NAME from ORGANIZATIONS where ORG_ID=?", new String[] { String.valueOf(orgId) });
	}

	/** 组织的层级数 */
	public static int getOrgLevelNums() {
		String n = SelberexDBApplication.getDataProvider().executeScalar(
				"select count(distinct ORG_LEVEL) from ORGANIZATIONS", null);
		// count always returns one row, so the null branch is only a fallback. An empty table
		// gives 0.
		return n == null ? 0 : Integer.parseInt(n);
	}

	/** 下级组织 */
	public static ArrayList<Integer> getOrgIds(int parentOrgId) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		Cursor c = SelberexDBApplication.getDataProvider().query(
				"select ORG_ID from ORGANIZATIONS where PARENT_ORG_ID=? order by ORG_ID",
				new String[] { String.valueOf(parentOrgId) });
		while (c.moveToNext()) {
			// Only direct children are returned. Deeper levels need one call per parent.
			ids.add(c.getInt(0));
		}
		c.close();
		return ids;
	}
}
