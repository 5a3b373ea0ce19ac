/*
 * Stand-in for the Baidu location SDK's BDLocation (the SDK is not served by the registry, and
 * the location is a device): a position fix with its address.
 */
package com.baidu.location;

public class BDLocation {

	private double latitude = Double.NaN;
	private double longitude = Double.NaN;
	private String addrStr;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}

	private float radius;

	/** accuracy of the fix, in metres */
	public float getRadius() {
		return radius;
	}

	private String city;

	/** city name of the fix's address (none without a geocoder) */
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
