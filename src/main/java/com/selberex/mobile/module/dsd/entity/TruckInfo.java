package com.selberex.mobile.module.dsd.entity;

/**
 * 车销车辆
 */
public class TruckInfo {

	private long shipUnitID;

	public long getShipUnitID() {
		return shipUnitID;
	}

	public void setShipUnitID(long shipUnitID) {
		this.shipUnitID = shipUnitID;
	}
}
