/*
 * Stand-in for the Baidu map SDK (not served by the registry; the map is a renderer): makes marker icons from resources.
 */
package com.baidu.mapapi.map;

import android.graphics.BitmapFactory;

import com.selberex.mobile.SelberexDBApplication;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(BitmapFactory.decodeResource(
				SelberexDBApplication.getRootContext().getResources(), resId));
	}
}
