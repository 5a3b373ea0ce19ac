/*
 * Summary row whose cells are fixed at construction.
 */
package com.selberex.mobile.module.dsd.entity;

/**
 * 汇总表的一行:产品,单位,数量,总量
 */
public class InvententoryCollectionItem extends InventoryItem {

	public InvententoryCollectionItem(String name, String uom, String quantity, String total) {
		setMeterialName(name);
		// Later setters do not change these cells.
		tableRowValues = new String[] { name, uom, quantity, total };
	}
}
