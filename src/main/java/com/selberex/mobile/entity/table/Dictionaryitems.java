/*
 * Holds one dictionary item as three strings: its own id, the id of the dictionary it belongs to,
 * and its display name, each with plain accessors.
 */
package com.selberex.mobile.entity.table;

/**
 * 数据字典表DICTIONARYITEMS的一行
 */
public class Dictionaryitems {

	private String DICTIONARYITEMID;
	private String DICTIONARYID;
	private String NAME;

	public String getDICTIONARYITEMID() {
		return DICTIONARYITEMID;
	}

	public void setDICTIONARYITEMID(String DICTIONARYITEMID) {
		this.DICTIONARYITEMID = DICTIONARYITEMID;
	}

	public String getDICTIONARYID() {
		return DICTIONARYID;
	}

	public void setDICTIONARYID(String DICTIONARYID) {
		this.DICTIONARYID = DICTIONARYID;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String NAME) {
		this.NAME = NAME;
	}
}
