/*
 * Plain holder for one counted line of an inventory check. It is linked to its DSDCheckInventory
 * header by DCI_ID and identified by DCIL_ID. It stores the counted, account and difference
 * quantities separately and computes none of them.
 */
package com.selberex.mobile.module.dsd.entity;

/**
 * 盘点行(DSD_CHECKING_INVENTORY_LINE的一行)
 */
public class DSDCheckInventoryLine {

	private String DCI_ID;
	private String DCIL_ID;
	private String DOMAIN_ID;
	private String INVENTORY_ITEM_ID;
	private String INVENTORY_ITEM_TYPE;
	/**
	 * Quantities are strings. Nothing here derives DIFFERENCE_QUANTITY from QUANTITY and
	 * ACCOUNT_QUANTITY, so whoever fills the line sets each one.
	 */
	private String QUANTITY;
	private String UOM;
	/**
	 * Held as text, while TruckStackInfo keeps its stack id as an int, so convert before comparing
	 * the two.
	 */
	private String SHIP_UNIT_STACK_ID;
	private String DIRTY;
	private String DIFFERENCE_QUANTITY;
	private String DIFFERENCE_REASON;
	private String ACCOUNT_QUANTITY;
	/**
	 * Boxed Integer, null until set, as in DSDCheckInventory.
	 */
	private Integer VALID;

	public String getDCI_ID() {
		return DCI_ID;
	}

	public void setDCI_ID(String DCI_ID) {
		this.DCI_ID = DCI_ID;
	}

	public String getDCIL_ID() {
		return DCIL_ID;
	}

	public void setDCIL_ID(String DCIL_ID) {
		this.DCIL_ID = DCIL_ID;
	}

	public String getDOMAIN_ID() {
		return DOMAIN_ID;
	}

	public void setDOMAIN_ID(String DOMAIN_ID) {
		this.DOMAIN_ID = DOMAIN_ID;
	}

	public String getINVENTORY_ITEM_ID() {
		return INVENTORY_ITEM_ID;
	}

	public void setINVENTORY_ITEM_ID(String INVENTORY_ITEM_ID) {
		this.INVENTORY_ITEM_ID = INVENTORY_ITEM_ID;
	}

	public String getINVENTORY_ITEM_TYPE() {
		return INVENTORY_ITEM_TYPE;
	}

	public void setINVENTORY_ITEM_TYPE(String INVENTORY_ITEM_TYPE) {
		this.INVENTORY_ITEM_TYPE = INVENTORY_ITEM_TYPE;
	}

	public String getQUANTITY() {
		return QUANTITY;
	}

	public void setQUANTITY(String QUANTITY) {
		this.QUANTITY = QUANTITY;
	}

	public String getUOM() {
		return UOM;
	}

	public void setUOM(String UOM) {
		this.UOM = UOM;
	}

	public String getSHIP_UNIT_STACK_ID() {
		return SHIP_UNIT_STACK_ID;
	}

	public void setSHIP_UNIT_STACK_ID(String SHIP_UNIT_STACK_ID) {
		this.SHIP_UNIT_STACK_ID = SHIP_UNIT_STACK_ID;
	}

	public String getDIRTY() {
		return DIRTY;
	}

	public void setDIRTY(String DIRTY) {
		this.DIRTY = DIRTY;
	}

	public String getDIFFERENCE_QUANTITY() {
		return DIFFERENCE_QUANTITY;
	}

	public void setDIFFERENCE_QUANTITY(String DIFFERENCE_QUANTITY) {
		this.DIFFERENCE_QUANTITY = DIFFERENCE_QUANTITY;
	}

	public String getDIFFERENCE_REASON() {
		return DIFFERENCE_REASON;
	}

	public void setDIFFERENCE_REASON(String DIFFERENCE_REASON) {
		this.DIFFERENCE_REASON = DIFFERENCE_REASON;
	}

	public String getACCOUNT_QUANTITY() {
		return ACCOUNT_QUANTITY;
	}

	public void setACCOUNT_QUANTITY(String ACCOUNT_QUANTITY) {
		this.ACCOUNT_QUANTITY = ACCOUNT_QUANTITY;
	}

	public Integer getVALID() {
		return VALID;
	}

	public void setVALID(Integer VALID) {
		this.VALID = VALID;
	}
}
