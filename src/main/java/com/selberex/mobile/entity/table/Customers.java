/*
 * Holds one customer's code, name, contact details, photo reference, coordinates and organisation
 * id as a serializable bean, with a getter and setter for each field.
 */
package com.selberex.mobile.entity.table;

import java.io.Serializable;

/**
 * 客户表CUSTOMERS的一行
 */
public class Customers implements Serializable {

	/**
	 * An explicit serialVersionUID keeps the stream identifier fixed, so adding methods does not
	 * by itself make previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String ID;
	private String CODE;
	private String NAME;
	private String TELEPHONE;
	private String CONTACT_NAME;
	private String ADDRESS_LINE;
	private String CUSTOMER_MODEL_PHOTO;
	/**
	 * Coordinates are primitive doubles, so a customer whose coordinates were never set reads as
	 * 0.0, 0.0 rather than null, and callers cannot tell an unset value from a real zero.
	 */
	private double LAT;
	private double LON;
	private String ORG_ID;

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

	public String getTELEPHONE() {
		return TELEPHONE;
	}

	public void setTELEPHONE(String TELEPHONE) {
		this.TELEPHONE = TELEPHONE;
	}

	public String getCONTACT_NAME() {
		return CONTACT_NAME;
	}

	public void setCONTACT_NAME(String CONTACT_NAME) {
		this.CONTACT_NAME = CONTACT_NAME;
	}

	public String getADDRESS_LINE() {
		return ADDRESS_LINE;
	}

	public void setADDRESS_LINE(String ADDRESS_LINE) {
		this.ADDRESS_LINE = ADDRESS_LINE;
	}

	public String getCUSTOMER_MODEL_PHOTO() {
		return CUSTOMER_MODEL_PHOTO;
	}

	public void setCUSTOMER_MODEL_PHOTO(String CUSTOMER_MODEL_PHOTO) {
		this.CUSTOMER_MODEL_PHOTO = CUSTOMER_MODEL_PHOTO;
	}

	public double getLAT() {
		return LAT;
	}

	public void setLAT(double LAT) {
		this.LAT = LAT;
	}

	public double getLON() {
		return LON;
	}

	public void setLON(double LON) {
		this.LON = LON;
	}

	public String getORG_ID() {
		return ORG_ID;
	}

	public void setORG_ID(String ORG_ID) {
		this.ORG_ID = ORG_ID;
	}
}
