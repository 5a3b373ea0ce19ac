/*
 * Plain holder for one transaction line, linked to a header by TRANSACTION_HEADER_ID and carrying
 * its own TRANSACTION_ID. It holds the item, quantity, unit, source and truck location. It also
 * repeats header values such as the date, user and currency, which nothing here keeps in step with
 * the header.
 */
package com.selberex.mobile.module.dsd.entity;

/**
 * 进销存交易行(DSD_SHIP_TRANSACTION_LINES_ALL的一行)
 */
public class DSDShipTransactionLinesAll {

	/**
	 * A second header id next to TRANSACTION_HEADER_ID; the class relates the two in no way.
	 */
	private String SHIP_HEADER_ID;
	private String TRANSACTION_HEADER_ID;
	private String TRANSACTION_DATE;
	/**
	 * Quantity as text; parse it before any sum.
	 */
	private String TRANSACTION_QUANTITY;
	/**
	 * Type id as text; this class gives its values no meaning.
	 */
	private String TRANSACTION_TYPE_ID;
	private String TRANSACTION_ID;
	private String DOMAIN_ID;
	private String ORG_ID;
	/**
	 * A string, as in the header class, not the Integer the inventory check classes use.
	 */
	private String VALID;
	private String INVENTORY_ITEM_ID;
	private String INVENTORY_ITEM_TYPE;
	private String UOM;
	private String SOURCE_CODE;
	/**
	 * Truck and stack ids as strings, the same form DSDShipInventoryOnhand uses.
	 */
	private String SHIP_UNIT_ID;
	private String SHIP_UNIT_STACK_ID;
	private String USER_ID;
	/**
	 * This class has no dirty flag, unlike the header and on-hand classes.
	 */
	private String CURRENCY_CODE;

	public String getSHIP_HEADER_ID() {
		return SHIP_HEADER_ID;
	}

	public void setSHIP_HEADER_ID(String SHIP_HEADER_ID) {
		this.SHIP_HEADER_ID = SHIP_HEADER_ID;
	}

	public String getTRANSACTION_HEADER_ID() {
		return TRANSACTION_HEADER_ID;
	}

	public void setTRANSACTION_HEADER_ID(String TRANSACTION_HEADER_ID) {
		this.TRANSACTION_HEADER_ID = TRANSACTION_HEADER_ID;
	}

	public String getTRANSACTION_DATE() {
		return TRANSACTION_DATE;
	}

	public void setTRANSACTION_DATE(String TRANSACTION_DATE) {
		this.TRANSACTION_DATE = TRANSACTION_DATE;
	}

	public String getTRANSACTION_QUANTITY() {
		return TRANSACTION_QUANTITY;
	}

	public void setTRANSACTION_QUANTITY(String TRANSACTION_QUANTITY) {
		this.TRANSACTION_QUANTITY = TRANSACTION_QUANTITY;
	}

	public String getTRANSACTION_TYPE_ID() {
		return TRANSACTION_TYPE_ID;
	}

	public void setTRANSACTION_TYPE_ID(String TRANSACTION_TYPE_ID) {
		this.TRANSACTION_TYPE_ID = TRANSACTION_TYPE_ID;
	}

	public String getTRANSACTION_ID() {
		return TRANSACTION_ID;
	}

	public void setTRANSACTION_ID(String TRANSACTION_ID) {
		this.TRANSACTION_ID = TRANSACTION_ID;
	}

	public String getDOMAIN_ID() {
		return DOMAIN_ID;
	}

	public void setDOMAIN_ID(String DOMAIN_ID) {
		this.DOMAIN_ID = DOMAIN_ID;
	}

	public String getORG_ID() {
		return ORG_ID;
	}

	public void setORG_ID(String ORG_ID) {
		this.ORG_ID = ORG_ID;
	}

	public String getVALID() {
		return VALID;
	}

	public void setVALID(String VALID) {
		this.VALID = VALID;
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

	public String getUOM() {
		return UOM;
	}

	public void setUOM(String UOM) {
		this.UOM = UOM;
	}

	public String getSOURCE_CODE() {
		return SOURCE_CODE;
	}

	public void setSOURCE_CODE(String SOURCE_CODE) {
		this.SOURCE_CODE = SOURCE_CODE;
	}

	public String getSHIP_UNIT_ID() {
		return SHIP_UNIT_ID;
	}

	public void setSHIP_UNIT_ID(String SHIP_UNIT_ID) {
		this.SHIP_UNIT_ID = SHIP_UNIT_ID;
	}

	public String getSHIP_UNIT_STACK_ID() {
		return SHIP_UNIT_STACK_ID;
	}

	public void setSHIP_UNIT_STACK_ID(String SHIP_UNIT_STACK_ID) {
		this.SHIP_UNIT_STACK_ID = SHIP_UNIT_STACK_ID;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(String USER_ID) {
		this.USER_ID = USER_ID;
	}

	public String getCURRENCY_CODE() {
		return CURRENCY_CODE;
	}

	public void setCURRENCY_CODE(String CURRENCY_CODE) {
		this.CURRENCY_CODE = CURRENCY_CODE;
	}
}
