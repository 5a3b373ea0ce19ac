/*
 * Plain holder for one truck: numeric id, number, truck number, organisation id, name and photo.
 */
package com.selberex.mobile.module.dsd.entity;

/**
 * 车辆(DSD_SHIP_UNIT的一行)
 */
public class TruckInfo {
	/**
	 * An int, while the receipt, transaction and stock rows keep SHIP_UNIT_ID as a string; convert
	 * before comparing.
	 */
	private int shipUnitID;
	private String shipUnitNumber;
	/**
	 * Stored apart from shipUnitNumber; the class does not relate the two.
	 */
	private String truck_number;
	private String truck_org_id;
	private String shipUnitName;
	/**
	 * A string; no format is imposed here.
	 */
	private String shipUnitPhoto;

	public int getShipUnitID() {
		return shipUnitID;
	}

	public void setShipUnitID(int shipUnitID) {
		this.shipUnitID = shipUnitID;
	}

	public String getShipUnitNumber() {
		return shipUnitNumber;
	}

	public void setShipUnitNumber(String shipUnitNumber) {
		this.shipUnitNumber = shipUnitNumber;
	}

	public String getTruck_number() {
		return truck_number;
	}

	public void setTruck_number(String truck_number) {
		this.truck_number = truck_number;
	}

	public String getTruck_org_id() {
		return truck_org_id;
	}

	public void setTruck_org_id(String truck_org_id) {
		this.truck_org_id = truck_org_id;
	}

	public String getShipUnitName() {
		return shipUnitName;
	}

	public void setShipUnitName(String shipUnitName) {
		this.shipUnitName = shipUnitName;
	}

	public String getShipUnitPhoto() {
		return shipUnitPhoto;
	}

	public void setShipUnitPhoto(String shipUnitPhoto) {
		this.shipUnitPhoto = shipUnitPhoto;
	}
}
