/*
 * Plain holder for one transaction header: number, date, user, invoice flag, currency, payment
 * amounts, print count and signatures, plus organisation, domain, valid and dirty markers.
 * Everything, numbers included, is a string. DSDShipTransactionLinesAll and DSDCashReceiptsAll
 * carry the same TRANSACTION_HEADER_ID field.
 */
package com.selberex.mobile.module.dsd.entity;

/**
 * 进销存交易头(DSD_SHIP_TRANSACTION_HEADERS_ALL的一行)
 */
public class DSDShipTransactionHeadersAll {

	private String TRANSACTION_HEADER_ID;
	/**
	 * Separate from TRANSACTION_HEADER_ID; the class does not tie the two together.
	 */
	private String TRANSACTION_NUMBER;
	private String TRANSACTION_DATE;
	private String USER_ID;
	private String INVOICED_FLAG;
	private String CURRENCY_CODE;
	/**
	 * The two amounts are separate strings, and no total is kept or checked against them.
	 */
	private String CASH_RECEIPT_AMOUNT;
	private String OTHER_PAYMENT_AMOUNT;
	/**
	 * A string, so counting another print means parsing, adding one and setting it back, for
	 * example "2" becomes "3".
	 */
	private String PRINTED_COUNT;
	/**
	 * Spelled LASTED as it stands; a string with no enforced time format.
	 */
	private String LASTED_PRINT_TIME;
	private String SIGNATURE_DRIVER;
	private String SIGNATURE_OTHER;
	private String ORG_ID;
	private String DOMAIN_ID;
	/**
	 * Text here, whereas the inventory check classes hold VALID as an Integer.
	 */
	private String VALID;
	/**
	 * Mixed case, with accessors getDirty and setDirty.
	 */
	private String Dirty;

	public String getTRANSACTION_HEADER_ID() {
		return TRANSACTION_HEADER_ID;
	}

	public void setTRANSACTION_HEADER_ID(String TRANSACTION_HEADER_ID) {
		this.TRANSACTION_HEADER_ID = TRANSACTION_HEADER_ID;
	}

	public String getTRANSACTION_NUMBER() {
		return TRANSACTION_NUMBER;
	}

	public void setTRANSACTION_NUMBER(String TRANSACTION_NUMBER) {
		this.TRANSACTION_NUMBER = TRANSACTION_NUMBER;
	}

	public String getTRANSACTION_DATE() {
		return TRANSACTION_DATE;
	}

	public void setTRANSACTION_DATE(String TRANSACTION_DATE) {
		this.TRANSACTION_DATE = TRANSACTION_DATE;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(String USER_ID) {
		this.USER_ID = USER_ID;
	}

	public String getINVOICED_FLAG() {
		return INVOICED_FLAG;
	}

	public void setINVOICED_FLAG(String INVOICED_FLAG) {
		this.INVOICED_FLAG = INVOICED_FLAG;
	}

	public String getCURRENCY_CODE() {
		return CURRENCY_CODE;
	}

	public void setCURRENCY_CODE(String CURRENCY_CODE) {
		this.CURRENCY_CODE = CURRENCY_CODE;
	}

	public String getCASH_RECEIPT_AMOUNT() {
		return CASH_RECEIPT_AMOUNT;
	}

	public void setCASH_RECEIPT_AMOUNT(String CASH_RECEIPT_AMOUNT) {
		this.CASH_RECEIPT_AMOUNT = CASH_RECEIPT_AMOUNT;
	}

	public String getOTHER_PAYMENT_AMOUNT() {
		return OTHER_PAYMENT_AMOUNT;
	}

	public void setOTHER_PAYMENT_AMOUNT(String OTHER_PAYMENT_AMOUNT) {
		this.OTHER_PAYMENT_AMOUNT = OTHER_PAYMENT_AMOUNT;
	}

	public String getPRINTED_COUNT() {
		return PRINTED_COUNT;
	}

	public void setPRINTED_COUNT(String PRINTED_COUNT) {
		this.PRINTED_COUNT = PRINTED_COUNT;
	}

	public String getLASTED_PRINT_TIME() {
		return LASTED_PRINT_TIME;
	}

	public void setLASTED_PRINT_TIME(String LASTED_PRINT_TIME) {
		this.LASTED_PRINT_TIME = LASTED_PRINT_TIME;
	}

	public String getSIGNATURE_DRIVER() {
		return SIGNATURE_DRIVER;
	}

	public void setSIGNATURE_DRIVER(String SIGNATURE_DRIVER) {
		this.SIGNATURE_DRIVER = SIGNATURE_DRIVER;
	}

	public String getSIGNATURE_OTHER() {
		return SIGNATURE_OTHER;
	}

	public void setSIGNATURE_OTHER(String SIGNATURE_OTHER) {
		this.SIGNATURE_OTHER = SIGNATURE_OTHER;
	}

	public String getORG_ID() {
		return ORG_ID;
	}

	public void setORG_ID(String ORG_ID) {
		this.ORG_ID = ORG_ID;
	}

	public String getDOMAIN_ID() {
		return DOMAIN_ID;
	}

	public void setDOMAIN_ID(String DOMAIN_ID) {
		this.DOMAIN_ID = DOMAIN_ID;
	}

	public String getVALID() {
		return VALID;
	}

	public void setVALID(String VALID) {
		this.VALID = VALID;
	}

	public String getDirty() {
		return Dirty;
	}

	public void setDirty(String Dirty) {
		this.Dirty = Dirty;
	}
}
