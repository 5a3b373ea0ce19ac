/*
 * One entry of the route edit list. RouteEditorTask builds the name as the customer name, then
 * "∫", then the route customer ID, and PinyinComparator sorts entries by sortLetters.
 */
package com.selberex.sfamobile.newrouteedit.entity;

/**
 * 线路编辑列表的一项:名称(客户名∫线路客户ID)和拼音首字母
 */
public class GroupMemberBean {

	private String name;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
