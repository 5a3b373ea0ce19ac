/*
 * Prints a return slip: it reuses the load slip's header and line queries and changes only the
 * title.
 */
package com.selberex.sfamobile.dsd.entity;

/**
 * 退货单:交易的车辆、日期和各货柜的退货数量
 */
public class PrintBackCarObject extends PrintLoadCarObject {

	public PrintBackCarObject(String transId) {
		super(transId);
	}

	@Override
	protected String getTitle() {
		return "退货单";
	}
}
