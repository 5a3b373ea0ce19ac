/*
 * Holds one id/name choice for a dropdown. toString returns the name, so an adapter that displays
 * toString shows the name.
 */
package com.selberex.mobile.entity;

/**
 * 下拉框的一项:ID和显示的名称
 */
public class DefineSpinner {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
