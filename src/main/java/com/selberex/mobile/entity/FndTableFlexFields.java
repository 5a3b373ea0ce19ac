/*
 * Bundles a field-definition row with what a screen needs to show it: the label, the current value
 * as text, and whether it can be edited. It is Serializable so it can be passed whole. For that to
 * work, the nested FndTableFlexFieldsAll must be serializable too.
 */
package com.selberex.mobile.entity;

import com.selberex.mobile.entity.table.FndTableFlexFieldsAll;

import java.io.Serializable;

/**
 * 一个配置字段:定义、显示名、目标行里的值和能否编辑
 */
public class FndTableFlexFields implements Serializable {

	private static final long serialVersionUID = 1L;

	private FndTableFlexFieldsAll fndTableFlexFieldAll;
	private String showName;
	private String data;
	/**
	 * Defaults to false, so a field is read-only until setEdit(true) is called.
	 */
	private boolean edit;

	public FndTableFlexFieldsAll getFndTableFlexFieldAll() {
		return fndTableFlexFieldAll;
	}

	public void setFndTableFlexFieldAll(FndTableFlexFieldsAll fndTableFlexFieldAll) {
		this.fndTableFlexFieldAll = fndTableFlexFieldAll;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}
}
