package com.selberex.mobile.gps;

import com.selberex.mobile.entity.GpsLocation;
import com.selberex.mobile.gps.strategy.ILocationStrategy;

import java.util.List;

/**
 * 定位策略的回调
 */
public interface IGPSLocationListener {

	/** 得到一次有效定位 */
	void locationListener(GpsLocation location, ILocationStrategy strategy);

	/** 定位次数用完,results为各次的结果 */
	void locationOverTimes(List<GpsLocation> results, ILocationStrategy strategy);

	/** 没有得到有效定位就结束了,current为最后一次的结果 */
	void locationTimeOut(List<GpsLocation> results, GpsLocation current, ILocationStrategy strategy);
}
