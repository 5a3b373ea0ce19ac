package com.selberex.sfamobile.bluetooth.entity;

import java.io.Serializable;

/**
 * 要打印的单据:getPrintContent排好打印的文字,otherPath是对方签名图片
 */
public abstract class PrintObject implements Serializable {

	private String otherPath;

	public String getOtherPath() {
		return otherPath;
	}

	public void setOtherPath(String otherPath) {
		this.otherPath = otherPath;
	}

	/** 排好版的单据文字 */
	public abstract String getPrintContent();
}
