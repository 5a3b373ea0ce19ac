/*
 * Pairs a task id and name with its measure list held as a single string, serializable with a
 * fixed serialVersionUID.
 */
package com.selberex.mobile.entity.table;

import java.io.Serializable;

/**
 * 任务配置表USER_TASK_PROFILE_DETAIL的一行:任务和它的指标清单
 */
public class UserTaskProfileDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	private String ID;
	private String TASK_NAME;
	/**
	 * Measure_list is one string; any splitting into separate measures happens outside this class.
	 */
	private String Measure_list;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getTASK_NAME() {
		return TASK_NAME;
	}

	public void setTASK_NAME(String TASK_NAME) {
		this.TASK_NAME = TASK_NAME;
	}

	public String getMeasure_list() {
		return Measure_list;
	}

	public void setMeasure_list(String Measure_list) {
		this.Measure_list = Measure_list;
	}
}
