/*
 * Supplies a new LocationClientOption with nothing changed from its defaults.
 */
package com.selberex.mobile.gps.utils;

import com.baidu.location.LocationClientOption;

/**
 * 定位工具
 */
public class GpsUtils {

	/** 定位请求的参数 */
	public static LocationClientOption initLocationClientOption() {
		return new LocationClientOption();
	}
}
