/*
 * Groups one pay-for-other item with the vehicle's receipts under it and their total. The charge
 * adapter shows the name and total, and flips the show flag to expand or collapse the receipt
 * lines.
 */
package com.selberex.sfamobile.dsd.entity;

import java.util.ArrayList;

/**
 * 一个代收代付项目和车辆在该项目下的收款、合计
 */
public class DSDChargeAgainstRevenue {

	private DSDPayOtherInfo info;
	/**
	 * The adapter loops over this list on every draw, so it must be set before the item is shown.
	 */
	private ArrayList<DSDCashReceiptsAll> list;
	/**
	 * Starts false, so receipt details stay hidden until the row is tapped.
	 */
	private boolean show;
	/**
	 * Kept as text and shown as it is, with no formatting.
	 */
	private String totalAmount;
	private String ship_unit_id;

	public DSDPayOtherInfo getInfo() {
		return info;
	}

	public void setInfo(DSDPayOtherInfo info) {
		this.info = info;
	}

	public ArrayList<DSDCashReceiptsAll> getList() {
		return list;
	}

	public void setList(ArrayList<DSDCashReceiptsAll> list) {
		this.list = list;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getShip_unit_id() {
		return ship_unit_id;
	}

	public void setShip_unit_id(String ship_unit_id) {
		this.ship_unit_id = ship_unit_id;
	}
}
