package com.selberex.sfamobile.common.entity;

import java.io.Serializable;

/**
 * 拜访标准下的一个子指标(表MEASURE_LIST_TARGETS的一行)
 */
public class DefaultTargetItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String ID;
	private String NAME;
	private String TYPE;

	public String getId() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return NAME;
	}

	public void setNAME(String NAME) {
		this.NAME = NAME;
	}

	public String getType() {
		return TYPE;
	}

	public void setTYPE(String TYPE) {
		this.TYPE = TYPE;
	}
}
