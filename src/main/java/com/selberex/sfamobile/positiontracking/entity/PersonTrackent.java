/*
 * A plain data holder for one tracked person, filled and read only through its getters and
 * setters. Nothing here validates or copies. The customer list is stored and returned by
 * reference, so changes made through getCusromerlist() change this object.
 */
package com.selberex.sfamobile.positiontracking.entity;

import java.util.ArrayList;

/**
 * 一个下属人员:基本信息、最近位置、GPS轨迹扩展属性和各条轨迹
 */
public class PersonTrackent {

	private String person_id;
	private String person_name;
	private String person_img;
	private String org_name;
	private String telephone;
	private String address_info;
	/**
	 * Kept as a raw string, and no time format is enforced here.
	 */
	private String visitTime;
	private String func_type;
	private String title;
	/**
	 * lat and lon are primitive doubles, so an unset position reads as 0 and 0, never null.
	 */
	private double lat;
	private double lon;
	/**
	 * Stays null until setLocation is called, so readers must handle a missing location.
	 */
	private DSDGPSTrackEnt location;
	/**
	 * Starts as null, not as an empty list. getCusromerlist returns null until a list has been
	 * set.
	 */
	private ArrayList<CustomerTrackEnt> cusromerlist;

	public String getPerson_id() {
		return person_id;
	}

	public void setPerson_id(String person_id) {
		this.person_id = person_id;
	}

	public String getPerson_name() {
		return person_name;
	}

	public void setPerson_name(String person_name) {
		this.person_name = person_name;
	}

	public String getPerson_img() {
		return person_img;
	}

	public void setPerson_img(String person_img) {
		this.person_img = person_img;
	}

	public String getOrg_name() {
		return org_name;
	}

	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAddress_info() {
		return address_info;
	}

	public void setAddress_info(String address_info) {
		this.address_info = address_info;
	}

	public String getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}

	public String getFunc_type() {
		return func_type;
	}

	public void setFunc_type(String func_type) {
		this.func_type = func_type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public DSDGPSTrackEnt getLocation() {
		return location;
	}

	public void setLocation(DSDGPSTrackEnt location) {
		this.location = location;
	}

	public ArrayList<CustomerTrackEnt> getCusromerlist() {
		return cusromerlist;
	}

	public void setCusromerlist(ArrayList<CustomerTrackEnt> cusromerlist) {
		this.cusromerlist = cusromerlist;
	}
}
