/*
 * Holds one person's numeric id, name, telephone and photo reference.
 */
package com.selberex.mobile.entity.table;

/**
 * 人员表PERSONS的一行
 */
public class Persons {

	/**
	 * ID is a primitive int, unlike Customers and Products whose ID is a string, so an unset id
	 * reads as 0.
	 */
	private int ID;
	private String NAME;
	private String TELEPHONE;
	private String PERSON_PHOTO;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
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

	public String getPERSON_PHOTO() {
		return PERSON_PHOTO;
	}

	public void setPERSON_PHOTO(String PERSON_PHOTO) {
		this.PERSON_PHOTO = PERSON_PHOTO;
	}
}
