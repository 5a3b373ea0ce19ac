/*
 * Pairs a task profile row with the measure IDs of its checklist. It is Serializable so it can be
 * passed whole, which requires the nested UserTaskProfileDetail to be serializable too.
 */
package com.selberex.mobile.entity;

import com.selberex.mobile.entity.table.UserTaskProfileDetail;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个要填写的任务:任务配置和它清单里的指标
 */
public class MyTaskInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private UserTaskProfileDetail userTaskProfileDetail;
	private ArrayList<Integer> measureIdList;

	public UserTaskProfileDetail getUserTaskProfileDetail() {
		return userTaskProfileDetail;
	}

	public void setUserTaskProfileDetail(UserTaskProfileDetail userTaskProfileDetail) {
		this.userTaskProfileDetail = userTaskProfileDetail;
	}

	public ArrayList<Integer> getMeasureIdList() {
		return measureIdList;
	}

	public void setMeasureIdList(ArrayList<Integer> measureIdList) {
		this.measureIdList = measureIdList;
	}

	public String getTaskName() {
		// Reads the name from the profile, so this throws NullPointerException until
		// setUserTaskProfileDetail has been called.
		return userTaskProfileDetail.getTASK_NAME();
	}
}
