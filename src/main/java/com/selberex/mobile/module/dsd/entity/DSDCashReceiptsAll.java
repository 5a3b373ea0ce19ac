/*
 * Plain holder for one cash receipt row plus two display strings, the receipt type name and the
 * customer name. It has no logic, and every value, the amount and date included, is kept as text.
 */
package com.selberex.mobile.module.dsd.entity;

/**
 * 收款记录(DSD_CASH_RECEIPTS_ALL的一行),带收款类型名和客户名
 */
public class DSDCashReceiptsAll {

	private String RECEIPT_ID;
	private String RECEIPT_NUMBER;
	/**
	 * Same name as the header id field in DSDShipTransactionHeadersAll and
	 * DSDShipTransactionLinesAll.
	 */
	private String TRANSACTION_HEADER_ID;
	/**
	 * The accessors keep this spelling, so callers use getTRANSANCTION_TYPE and
	 * setTRANSANCTION_TYPE.
	 */
	private String TRANSANCTION_TYPE;
	private String CURRENCY_CODE;
	/**
	 * Held as a string, so sums or comparisons need a parse first; setting it checks nothing.
	 */
	private String TRANSACTION_AMOUNT;
	private String RECEIPT_DATE;
	private String SHIP_UNIT_ID;
	private String CUSTOMER_ID;
	/**
	 * Kept next to CUSTOMER_ID, but the class does not check that the two name the same customer.
	 */
	private String CUSTOMER_GUID;
	private String MEMO;
	private String TRANSACTION_TYPE_NAME;
	/**
	 * Unlike the other fields this one is mixed case, with accessors getCustomerName and
	 * setCustomerName.
	 */
	private String CustomerName;

	public String getRECEIPT_ID() {
		return RECEIPT_ID;
	}

	public void setRECEIPT_ID(String RECEIPT_ID) {
		this.RECEIPT_ID = RECEIPT_ID;
	}

	public String getRECEIPT_NUMBER() {
		return RECEIPT_NUMBER;
	}

	public void setRECEIPT_NUMBER(String RECEIPT_NUMBER) {
		this.RECEIPT_NUMBER = RECEIPT_NUMBER;
	}

	public String getTRANSACTION_HEADER_ID() {
		return TRANSACTION_HEADER_ID;
	}

	public void setTRANSACTION_HEADER_ID(String TRANSACTION_HEADER_ID) {
		this.TRANSACTION_HEADER_ID = TRANSACTION_HEADER_ID;
	}

	public String getTRANSANCTION_TYPE() {
		return TRANSANCTION_TYPE;
	}

	public void setTRANSANCTION_TYPE(String TRANSANCTION_TYPE) {
		this.TRANSANCTION_TYPE = TRANSANCTION_TYPE;
	}

	public String getCURRENCY_CODE() {
		return CURRENCY_CODE;
	}

	public void setCURRENCY_CODE(String CURRENCY_CODE) {
		this.CURRENCY_CODE = CURRENCY_CODE;
	}

	public String getTRANSACTION_AMOUNT() {
		return TRANSACTION_AMOUNT;
	}

	public void setTRANSACTION_AMOUNT(String TRANSACTION_AMOUNT) {
		this.TRANSACTION_AMOUNT = TRANSACTION_AMOUNT;
	}

	public String getRECEIPT_DATE() {
		return RECEIPT_DATE;
	}

	public void setRECEIPT_DATE(String RECEIPT_DATE) {
		this.RECEIPT_DATE = RECEIPT_DATE;
	}

	public String getSHIP_UNIT_ID() {
		return SHIP_UNIT_ID;
	}

	public void setSHIP_UNIT_ID(String SHIP_UNIT_ID) {
		this.SHIP_UNIT_ID = SHIP_UNIT_ID;
	}

	public String getCUSTOMER_ID() {
		return CUSTOMER_ID;
	}

	public void setCUSTOMER_ID(String CUSTOMER_ID) {
		this.CUSTOMER_ID = CUSTOMER_ID;
	}

	public String getCUSTOMER_GUID() {
		return CUSTOMER_GUID;
	}

	public void setCUSTOMER_GUID(String CUSTOMER_GUID) {
		this.CUSTOMER_GUID = CUSTOMER_GUID;
	}

	public String getMEMO() {
		return MEMO;
	}

	public void setMEMO(String MEMO) {
		this.MEMO = MEMO;
	}

	public String getTRANSACTION_TYPE_NAME() {
		return TRANSACTION_TYPE_NAME;
	}

	public void setTRANSACTION_TYPE_NAME(String TRANSACTION_TYPE_NAME) {
		this.TRANSACTION_TYPE_NAME = TRANSACTION_TYPE_NAME;
	}

	public String getCustomerName() {
		return CustomerName;
	}

	public void setCustomerName(String CustomerName) {
		this.CustomerName = CustomerName;
	}
}
