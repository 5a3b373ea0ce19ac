package com.selberex.sfamobile.dsd.inventery.db;

import com.selberex.mobile.module.dsd.entity.TruckInfo;

/**
 * 车销的读写
 */
public class DsdDbAccess {

	/** 当前用户的车辆;还没有车辆数据时为null */
	public static TruckInfo getTruckInfo() {
		return null;
	}
}
