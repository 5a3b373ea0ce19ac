/*
 * Stand-in for the Baidu map SDK (not served by the registry; the map is a renderer): makes marker icons from resources.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor();
	}
}
