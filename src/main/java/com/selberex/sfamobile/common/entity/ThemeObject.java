package com.selberex.sfamobile.common.entity;

/**
 * 主题颜色
 */
public class ThemeObject {

	private final String colorFirst;

	public ThemeObject(String colorFirst) {
		this.colorFirst = colorFirst;
	}

	/** 主色,#rrggbb */
	public String getColorFirst() {
		return colorFirst;
	}
}
