/*
 * Plain holder for one inventory check header. Its DCI_ID is the value that DSDCheckInventoryLine
 * rows carry in their own DCI_ID field.
 */
package com.selberex.mobile.module.dsd.entity;

/**
 * 盘点单(DSD_CHECKING_INVENTORY的一行)
 */
public class DSDCheckInventory {

	private String DCI_ID;
	private String CODE;
	private String CHECK_TYPE;
	private String SHIP_UNIT_ID;
	private String SIGNATURE_DRIVER;
	private String SIGNATURE_OTHER;
	private String DOMAIN_ID;
	/**
	 * A text flag, unlike VALID below.
	 */
	private String DIRTY;
	/**
	 * Date kept as text; no format is enforced here.
	 */
	private String CHECK_DATE;
	/**
	 * A boxed Integer, so an unset value is null rather than 0. Unboxing it into an int while null
	 * throws NullPointerException.
	 */
	private Integer VALID;

	public String getDCI_ID() {
		return DCI_ID;
	}

	public void setDCI_ID(String DCI_ID) {
		this.DCI_ID = DCI_ID;
	}

	public String getCODE() {
		return CODE;
	}

	public void setCODE(String CODE) {
		this.CODE = CODE;
	}

	public String getCHECK_TYPE() {
		return CHECK_TYPE;
	}

	public void setCHECK_TYPE(String CHECK_TYPE) {
		this.CHECK_TYPE = CHECK_TYPE;
	}

	public String getSHIP_UNIT_ID() {
		return SHIP_UNIT_ID;
	}

	public void setSHIP_UNIT_ID(String SHIP_UNIT_ID) {
		this.SHIP_UNIT_ID = SHIP_UNIT_ID;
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

	public String getDOMAIN_ID() {
		return DOMAIN_ID;
	}

	public void setDOMAIN_ID(String DOMAIN_ID) {
		this.DOMAIN_ID = DOMAIN_ID;
	}

	public String getDIRTY() {
		return DIRTY;
	}

	public void setDIRTY(String DIRTY) {
		this.DIRTY = DIRTY;
	}

	public String getCHECK_DATE() {
		return CHECK_DATE;
	}

	public void setCHECK_DATE(String CHECK_DATE) {
		this.CHECK_DATE = CHECK_DATE;
	}

	public Integer getVALID() {
		return VALID;
	}

	public void setVALID(Integer VALID) {
		this.VALID = VALID;
	}
}
