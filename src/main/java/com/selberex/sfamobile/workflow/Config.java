package com.selberex.sfamobile.workflow;

/**
 * 工作流的常量类
 *
 */
public class Config {
	
    /** 工作流 请假表名 */
	public final static String WF_TABLE_LEAVE = "check_work_leave_transactions";
	
	/** 工作流类型：请假 */
	public final static int WORKFLOW_TYPE_LEAVE = 5301; 
	
	/** 工作流类型：冻结客户 */
	public final static int WORKFLOW_TYPE_CUSTOMER_FREEZE = 5303; 
	
	/** 工作流类型：任务工作流 */
	public final static int WORKFLOW_TYPE_Task = 5307; 
	
	/** 工作流状态：未开始流程 */
	public final static int WORKFLOW_STATUS_NOT_START = 5401;

	/** 工作流状态：审批中 */
	public final static int WORKFLOW_STATUS_TREATMENT = 5402;
	
	/** 工作流状态：审批流程完成 */
	public final static int WORKFLOW_STATUS_APPROVED = 5403;
	
	/** 工作流状态：审批未通过 */
	public final static int WORKFLOW_STATUS_NOT_PASS = 5404;
	
	/** 工作流状态：已取消 */
	public final static int WORKFLOW_STATUS_CANCELLED = 5405;
	
	/** 工作流状态：已退回*/
	public final static int WORKFLOW_STATUS_RETURNED = 5406;
	
	/** 客户表 */
	public final static String WF_TABLE_CUSTOMERS = "CUSTOMERS";
	
	/** 任务工作流实体表 */
	public final static String WF_TABLE_TASK =  "TASK_ARRANGEMENTS_ALL";
	
}
