/*
 * Carries the ID and name of one dictionary 88 item. The pay-for-other lookup fills it, and the
 * charge adapter shows its name.
 */
package com.selberex.sfamobile.dsd.entity;

/**
 * 代收代付项目(字典88的一项)
 */
public class DSDPayOtherInfo {

	private String dictionaryitemID;
	private String name;

	public String getDictionaryitemID() {
		return dictionaryitemID;
	}

	public void setDictionaryitemID(String dictionaryitemID) {
		this.dictionaryitemID = dictionaryitemID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
