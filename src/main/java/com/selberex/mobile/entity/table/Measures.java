/*
 * Describes one measure as strings: id, name, answer type, required and forced-photo markers, and
 * a standard description and picture URL.
 */
package com.selberex.mobile.entity.table;

/**
 * 指标表MEASURES的一行
 */
public class Measures {

	private String ID;
	private String NAME;
	private String ANSWER_TYPE;
	/**
	 * Required and FORCED_PHOTO are strings rather than booleans and this class gives their values
	 * no meaning; Required's mixed-case name gives the accessors getRequired and setRequired.
	 */
	private String Required;
	private String FORCED_PHOTO;
	private String STANDARD_DESCRIPTION;
	private String STANDARD_PICTURE_URL;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String NAME) {
		this.NAME = NAME;
	}

	public String getANSWER_TYPE() {
		return ANSWER_TYPE;
	}

	public void setANSWER_TYPE(String ANSWER_TYPE) {
		this.ANSWER_TYPE = ANSWER_TYPE;
	}

	public String getRequired() {
		return Required;
	}

	public void setRequired(String Required) {
		this.Required = Required;
	}

	public String getFORCED_PHOTO() {
		return FORCED_PHOTO;
	}

	public void setFORCED_PHOTO(String FORCED_PHOTO) {
		this.FORCED_PHOTO = FORCED_PHOTO;
	}

	public String getSTANDARD_DESCRIPTION() {
		return STANDARD_DESCRIPTION;
	}

	public void setSTANDARD_DESCRIPTION(String STANDARD_DESCRIPTION) {
		this.STANDARD_DESCRIPTION = STANDARD_DESCRIPTION;
	}

	public String getSTANDARD_PICTURE_URL() {
		return STANDARD_PICTURE_URL;
	}

	public void setSTANDARD_PICTURE_URL(String STANDARD_PICTURE_URL) {
		this.STANDARD_PICTURE_URL = STANDARD_PICTURE_URL;
	}
}
