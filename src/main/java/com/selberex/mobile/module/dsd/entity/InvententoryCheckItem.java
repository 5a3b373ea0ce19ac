/*
 * Inventory check row whose five cells are built from its own fields.
 */
package com.selberex.mobile.module.dsd.entity;

/**
 * 盘点表的一行,由字段组成:0产品,1账面数,2单位,3实盘数,4差异原因
 */
public class InvententoryCheckItem extends InventoryItem {

	private String uomName;

	public String getUomName() {
		return uomName;
	}

	public void setUomName(String uomName) {
		this.uomName = uomName;
	}

	@Override
	public String[] getTableRowValues() {
		// Builds a new array on each call and blanks null counts and reasons; tableRowValues is
		// not read.
		return new String[] { getMeterialName(), getOrginalNum(), uomName, getActualNum() == null ? "" : getActualNum(),
				getReason() == null ? "" : getReason() };
	}
}
