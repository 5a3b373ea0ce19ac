/*
 * Holds one product's id, code, name, barcode and unit of measure as strings, with a getter and
 * setter for each, and declares Serializable on the class.
 */
package com.selberex.mobile.entity.table;

import java.io.Serializable;

/**
 * 产品表PRODUCTS的一行
 */
public class Products implements Serializable {

	private String ID;
	private String CODE;
	private String NAME;
	/**
	 * BARCODE is a string, so leading zeros in a code are kept.
	 */
	private String BARCODE;
	private String UOM;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getCODE() {
		return CODE;
	}

	public void setCODE(String CODE) {
		this.CODE = CODE;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String NAME) {
		this.NAME = NAME;
	}

	public String getBARCODE() {
		return BARCODE;
	}

	public void setBARCODE(String BARCODE) {
		this.BARCODE = BARCODE;
	}

	public String getUOM() {
		return UOM;
	}

	public void setUOM(String UOM) {
		this.UOM = UOM;
	}
}
