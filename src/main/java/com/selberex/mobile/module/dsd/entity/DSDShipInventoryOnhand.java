/*
 * Plain holder for one on-hand stock row: the truck, stack, item, item type, unit and amount, all
 * kept as text.
 */
package com.selberex.mobile.module.dsd.entity;

/**
 * 车上现有量(DSD_SHIP_INVENTORY_ONHAND的一行)
 */
public class DSDShipInventoryOnhand {

	/**
	 * The unit and stack ids are strings here, while TruckInfo and TruckStackInfo hold them as
	 * ints.
	 */
	private String SHIP_UNIT_ID;
	private String SHIP_UNIT_STACK_ID;
	private String INVENTORY_ITEM_ID;
	private String INVENTORY_ITEM_TYPE;
	private String UOM;
	/**
	 * Text, so changing the stock means parsing it and writing the new value back through
	 * setONHAND_QUANTITY.
	 */
	private String ONHAND_QUANTITY;
	private String DOMAIN_ID;
	/**
	 * Mixed case, unlike the rest, with accessors getDirty and setDirty.
	 */
	private String Dirty;

	public String getSHIP_UNIT_ID() {
		return SHIP_UNIT_ID;
	}

	public void setSHIP_UNIT_ID(String SHIP_UNIT_ID) {
		this.SHIP_UNIT_ID = SHIP_UNIT_ID;
	}

	public String getSHIP_UNIT_STACK_ID() {
		return SHIP_UNIT_STACK_ID;
	}

	public void setSHIP_UNIT_STACK_ID(String SHIP_UNIT_STACK_ID) {
		this.SHIP_UNIT_STACK_ID = SHIP_UNIT_STACK_ID;
	}

	public String getINVENTORY_ITEM_ID() {
		return INVENTORY_ITEM_ID;
	}

	public void setINVENTORY_ITEM_ID(String INVENTORY_ITEM_ID) {
		this.INVENTORY_ITEM_ID = INVENTORY_ITEM_ID;
	}

	public String getINVENTORY_ITEM_TYPE() {
		return INVENTORY_ITEM_TYPE;
	}

	public void setINVENTORY_ITEM_TYPE(String INVENTORY_ITEM_TYPE) {
		this.INVENTORY_ITEM_TYPE = INVENTORY_ITEM_TYPE;
	}

	public String getUOM() {
		return UOM;
	}

	public void setUOM(String UOM) {
		this.UOM = UOM;
	}

	public String getONHAND_QUANTITY() {
		return ONHAND_QUANTITY;
	}

	public void setONHAND_QUANTITY(String ONHAND_QUANTITY) {
		this.ONHAND_QUANTITY = ONHAND_QUANTITY;
	}

	public String getDOMAIN_ID() {
		return DOMAIN_ID;
	}

	public void setDOMAIN_ID(String DOMAIN_ID) {
		this.DOMAIN_ID = DOMAIN_ID;
	}

	public String getDirty() {
		return Dirty;
	}

	public void setDirty(String Dirty) {
		this.Dirty = Dirty;
	}
}
