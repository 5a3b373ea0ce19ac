/*
 * Carries one location result as strings: longitude, latitude, accuracy and a status text. It is
 * Serializable so it can be passed whole.
 */
package com.selberex.mobile.entity;

import java.io.Serializable;

/**
 * 一次定位的结果:经纬度为null表示没有定位到
 */
public class GpsLocation implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A null longitude or latitude means no fix was obtained, so check for null before parsing
	 * either value to a number.
	 */
	private String longitude;
	private String latitude;
	private String gpsAccuracy;
	private String locationStatus;

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getGpsAccuracy() {
		return gpsAccuracy;
	}

	public void setGpsAccuracy(String gpsAccuracy) {
		this.gpsAccuracy = gpsAccuracy;
	}

	public String getLocationStatus() {
		return locationStatus;
	}

	public void setLocationStatus(String locationStatus) {
		this.locationStatus = locationStatus;
	}
}
