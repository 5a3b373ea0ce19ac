/*
 * One workflow row as shown in the list and the details page. Its field names match the columns
 * selected in WorkflowBiz.getWorkflow, including the names joined from the dictionary and the
 * approver detail. It is Serializable so the list can pass it to WorkflowDetailsActivity as an
 * intent extra.
 */
package com.selberex.sfamobile.workflow.entry;

import java.io.Serializable;

/**
 * 一条工作流(WF_WORKFLOWS的一行,带类型、状态和审批人的名称)
 */
public class Workflow implements Serializable {

	/**
	 * A fixed UID, which keeps serialized extras readable by this class while the UID stays
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String ID;
	private int WORKFLOW_TYPE;
	private String RELATION_KEY;
	/**
	 * This is the status id; the readable text is in STATUS_NAME, which the dictionary join fills.
	 */
	private int STATUS;
	private String CREATE_USER_NAME;
	private String CREATE_DATE;
	private String TYPE_NAME;
	private String STATUS_NAME;
	private String APPROVE_USER_NAME;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public int getWORKFLOW_TYPE() {
		return WORKFLOW_TYPE;
	}

	public void setWORKFLOW_TYPE(int WORKFLOW_TYPE) {
		this.WORKFLOW_TYPE = WORKFLOW_TYPE;
	}

	public String getRELATION_KEY() {
		return RELATION_KEY;
	}

	public void setRELATION_KEY(String RELATION_KEY) {
		this.RELATION_KEY = RELATION_KEY;
	}

	public int getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(int STATUS) {
		this.STATUS = STATUS;
	}

	public String getCREATE_USER_NAME() {
		return CREATE_USER_NAME;
	}

	public void setCREATE_USER_NAME(String CREATE_USER_NAME) {
		this.CREATE_USER_NAME = CREATE_USER_NAME;
	}

	public String getCREATE_DATE() {
		return CREATE_DATE;
	}

	public void setCREATE_DATE(String CREATE_DATE) {
		this.CREATE_DATE = CREATE_DATE;
	}

	public String getTYPE_NAME() {
		return TYPE_NAME;
	}

	public void setTYPE_NAME(String TYPE_NAME) {
		this.TYPE_NAME = TYPE_NAME;
	}

	public String getSTATUS_NAME() {
		return STATUS_NAME;
	}

	public void setSTATUS_NAME(String STATUS_NAME) {
		this.STATUS_NAME = STATUS_NAME;
	}

	public String getAPPROVE_USER_NAME() {
		return APPROVE_USER_NAME;
	}

	public void setAPPROVE_USER_NAME(String APPROVE_USER_NAME) {
		this.APPROVE_USER_NAME = APPROVE_USER_NAME;
	}
}
