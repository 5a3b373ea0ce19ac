/*
 * Plain holder for one delivery plan with its truck and ship date, all as text. A separate
 * selection status starts at "0" and changes only through its setter.
 */
package com.selberex.mobile.module.dsd.entity;

/**
 * 配送计划:状态5801选中,5802开始,5803关闭;选择状态"0"可选,"1"选中,"2"开始,"3"关闭
 */
public class TransPlanEnt {
	private String plan_id;
	private String plan_number;
	private String plan_status;
	/**
	 * Initialised here, while plan_status has no default and stays null until set.
	 */
	private String plan_select_status = "0";
	private String ship_unit_id;
	private String ship_unit_number;
	private String shippment_date;

	public String getPlan_id() {
		return plan_id;
	}

	public void setPlan_id(String plan_id) {
		this.plan_id = plan_id;
	}

	public String getPlan_number() {
		return plan_number;
	}

	public void setPlan_number(String plan_number) {
		this.plan_number = plan_number;
	}

	public String getPlan_status() {
		return plan_status;
	}

	public void setPlan_status(String plan_status) {
		this.plan_status = plan_status;
	}

	public String getPlan_select_status() {
		return plan_select_status;
	}

	public void setPlan_select_status(String plan_select_status) {
		this.plan_select_status = plan_select_status;
	}

	public String getShip_unit_id() {
		return ship_unit_id;
	}

	public void setShip_unit_id(String ship_unit_id) {
		this.ship_unit_id = ship_unit_id;
	}

	public String getShip_unit_number() {
		return ship_unit_number;
	}

	public void setShip_unit_number(String ship_unit_number) {
		this.ship_unit_number = ship_unit_number;
	}

	public String getShippment_date() {
		return shippment_date;
	}

	public void setShippment_date(String shippment_date) {
		this.shippment_date = shippment_date;
	}

	/** 计划状态的数值:5801未开始,5802已开始,5803已关闭 */
	public int getStatus() {
		// Converts the text status through StringUtil.toInt so callers can compare it with the
		// numeric codes. What it returns for null or non-numeric text depends on that helper.
		return com.selberex.mobile.util.StringUtil.toInt(plan_status);
	}
}
