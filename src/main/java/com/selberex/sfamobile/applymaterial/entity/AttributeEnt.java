/*
 * Plain holder for one attribute's name, value and display flag; the flag is false until set.
 */
package com.selberex.sfamobile.applymaterial.entity;

/**
 * 物料的一项属性:名称、值,flag为true时在物料信息中显示
 */
public class AttributeEnt {

	private String name;
	private String value;
	private boolean flag;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
