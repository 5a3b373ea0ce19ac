/*
 * Serializable product record for the inventory screens. It holds ids, name, code, unit and type
 * ids, the book and counted amounts, a reason as text and as id, and the cells of its table row.
 * Subclasses decide how those cells are produced.
 */
package com.selberex.mobile.module.dsd.entity;

import java.io.Serializable;

/**
 * 货柜里的一种产品:表格行的值(编辑时直接写回),账面数量,实际数量和差异原因
 */
public class InventoryItem implements Serializable {
	private String meterialId;
	private String meterialName;
	private String code;
	/**
	 * Int fields default to 0, so an unset id reads as 0.
	 */
	private int uomId;
	private int inventoryType;
	private String orginalNum;
	private String actualNum;
	/**
	 * The reason text and reasonId are set separately, and nothing keeps them matched.
	 */
	private String reason;
	private int reasonId;
	/**
	 * Protected so that subclasses such as InvententoryCollectionItem can fill it directly.
	 */
	protected String[] tableRowValues;

	public String[] getTableRowValues() {
		// Returns the array itself, not a copy.
		return tableRowValues;
	}

	public void setTableRowValues(String[] tableRowValues) {
		this.tableRowValues = tableRowValues;
	}

	public String getMeterialId() {
		return meterialId;
	}

	public void setMeterialId(String meterialId) {
		this.meterialId = meterialId;
	}

	public String getMeterialName() {
		return meterialName;
	}

	public void setMeterialName(String meterialName) {
		this.meterialName = meterialName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getUomId() {
		return uomId;
	}

	public void setUomId(int uomId) {
		this.uomId = uomId;
	}

	public int getInventoryType() {
		return inventoryType;
	}

	public void setInventoryType(int inventoryType) {
		this.inventoryType = inventoryType;
	}

	public String getOrginalNum() {
		return orginalNum;
	}

	public void setOrginalNum(String orginalNum) {
		this.orginalNum = orginalNum;
	}

	public String getActualNum() {
		return actualNum;
	}

	public void setActualNum(String actualNum) {
		this.actualNum = actualNum;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getReasonId() {
		return reasonId;
	}

	public void setReasonId(int reasonId) {
		this.reasonId = reasonId;
	}
}
