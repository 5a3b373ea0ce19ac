/*
 * A plain holder for one track record: title, address, remarks, time and function type as text,
 * and the position as latitude and longitude.
 */
package com.selberex.sfamobile.positiontracking.entity;

/**
 * 下属人员的一条轨迹(拜访、打卡等):标题、地址、备注、时间、功能类型和位置
 */
public class CustomerTrackEnt {

	private String title;
	private String address_info;
	private String remarks;
	private String transaction_time;
	private String func_type;
	/**
	 * Latitude and longitude stay 0.0 until set, so by value alone an unset position cannot be
	 * told apart from a real 0,0 point.
	 */
	private double lat;
	private double lon;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress_info() {
		return address_info;
	}

	public void setAddress_info(String address_info) {
		this.address_info = address_info;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getTransaction_time() {
		return transaction_time;
	}

	public void setTransaction_time(String transaction_time) {
		this.transaction_time = transaction_time;
	}

	public String getFunc_type() {
		return func_type;
	}

	public void setFunc_type(String func_type) {
		this.func_type = func_type;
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
}
