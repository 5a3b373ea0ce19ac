/*
 * Id and name of one truck stack.
 */
package com.selberex.mobile.module.dsd.entity;

/**
 * 车上的货柜(DSD_SHIP_UNIT_STACK的一行)
 */
public class TruckStackInfo {
	/**
	 * An int, while the transaction and stock rows hold the stack id as text.
	 */
	private int shipUnitStackID;
	private String shipUnitStackName;

	public int getShipUnitStackID() {
		return shipUnitStackID;
	}

	public void setShipUnitStackID(int shipUnitStackID) {
		this.shipUnitStackID = shipUnitStackID;
	}

	public String getShipUnitStackName() {
		return shipUnitStackName;
	}

	public void setShipUnitStackName(String shipUnitStackName) {
		this.shipUnitStackName = shipUnitStackName;
	}
}
